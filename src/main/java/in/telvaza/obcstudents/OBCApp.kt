/*
 * Hosts the signed-in screens. A remembered tab index picks MenuScreen or QrScreen, and a floating
 * bar built from a two-entry list sets that index. A BackHandler reads the same index and a
 * backPressedOnce flag, and a LaunchedEffect keyed on that flag starts awaitBackPressedReset
 * whenever it turns true. The student ID is read from OBCPrefs once and passed to QrScreen.
 */
package `in`.telvaza.obcstudents

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.QrCode
import androidx.compose.material.icons.rounded.RestaurantMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The signed-in app: the menu and the Digital ID under a floating bottom bar. Back on Digital ID
 * returns to the menu; on the menu it exits only when pressed twice within two seconds.
 */
@Composable
fun OBCApp() {
    val context = LocalContext.current
    // remember reads the ID only on first composition, so a later change to the stored ID reaches
    // QrScreen only after recreation. A missing ID becomes an empty string.
    val studentId = remember { context.getSharedPreferences("OBCPrefs", Context.MODE_PRIVATE).getString("studentId", "") ?: "" }
    var selectedTab by remember { mutableIntStateOf(0) }
    val backPressedOnce = remember { mutableStateOf(false) }

    BackHandler {
        when {
            // This case is checked first, so on Digital ID, back returns to the menu and neither
            // reads nor sets backPressedOnce.
            selectedTab != 0 -> selectedTab = 0
            // If the context is not an Activity, the second press does nothing.
            backPressedOnce.value -> (context as? Activity)?.finish()
            else -> {
                backPressedOnce.value = true
                Toast.makeText(context, "Press back again to exit", Toast.LENGTH_SHORT).show()
            }
        }
    }
    // The effect restarts on each change of the flag, so the wait begins at the first press, and
    // when the flag turns false the restarted effect does nothing. For example, a press at 0 s
    // shows the toast and a press at 1 s finishes. A press after the window, which AppFlowTest
    // checks at 2.1 s, shows the toast again instead.
    LaunchedEffect(backPressedOnce.value) {
        if (backPressedOnce.value) awaitBackPressedReset(backPressedOnce)
    }

    Box(modifier = Modifier.fillMaxSize()) {
        if (selectedTab == 0) MenuScreen() else QrScreen(studentId)

        // Floats over the 120 dp that MenuScreen pads below its list and QrScreen's 100 dp spacer.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(start = 40.dp, end = 40.dp, bottom = 25.dp)
                .fillMaxWidth()
                .shadow(20.dp, RoundedCornerShape(30.dp), spotColor = Color(0xFF007AFF).copy(alpha = 0.2f))
                .background(Color.White.copy(alpha = 0.95f), RoundedCornerShape(30.dp))
                .padding(6.dp)
        ) {
            // The list index is the tab value, so Menu is 0 and Digital ID is 1, matching the
            // checks in BackHandler and the screen choice above.
            listOf("Menu" to Icons.Rounded.RestaurantMenu, "Digital ID" to Icons.Rounded.QrCode).forEachIndexed { index, (label, icon) ->
                val selected = selectedTab == index
                val tint = if (selected) Color.White else Color(0xFF8E8E93)
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(24.dp))
                        .background(if (selected) Color(0xFF007AFF) else Color.Transparent)
                        .clickable { selectedTab = index }
                        .padding(vertical = 12.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(icon, null, Modifier.size(20.dp), tint)
                    Spacer(Modifier.width(6.dp))
                    Text(label, color = tint, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
                }
            }
        }
    }
}
