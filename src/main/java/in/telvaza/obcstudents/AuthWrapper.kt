/*
 * Chooses between the sign-in form and the signed-in surface from one state value seeded from
 * OBCPrefs. Submitting a non-blank ID writes it to preferences and sets that state, and the
 * recomposition that follows takes the early return, so the form disappears without a restart.
 * Nothing here sets the ID back to null.
 */
package `in`.telvaza.obcstudents

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Signed in means a student ID saved under "studentId" in OBCPrefs. Without one it shows the
 * sign-in form; with one, the splash and then the app.
 */
@Composable
fun AuthWrapper() {
    val context = LocalContext.current
    // Looked up again on each recomposition. Only the remembered studentId below keeps its value
    // between recompositions, so a stored ID changed elsewhere is not seen until this composable
    // is recreated.
    val sharedPrefs = context.getSharedPreferences("OBCPrefs", Context.MODE_PRIVATE)
    var studentId by remember { mutableStateOf(sharedPrefs.getString("studentId", null)) }

    // The early return skips the form's remembered state, so those remember calls run only while
    // no ID is saved.
    if (studentId != null) {
        ComposableSingletonsMainActivityKt.themedSurface()
        return
    }

    var input by remember { mutableStateOf("") }
    var showError by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxSize().background(Brush.linearGradient(listOf(Color(0xFFEAF2FF), Color(0xFFF2F2F7)))).padding(30.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Student Login", color = Color(0xFF1C1C1E), fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(Modifier.height(30.dp))
        // Typing clears showError, so the red message shows only between a blank submit and the
        // next edit.
        OutlinedTextField(
            value = input,
            onValueChange = { input = it; showError = false },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Student ID") },
            supportingText = { if (showError) Text("Please enter your Student ID", color = Color(0xFFFF3B30)) },
            isError = showError,
            singleLine = true
        )
        Spacer(Modifier.height(20.dp))
        Button(
            onClick = {
                val id = input.trim()
                if (id.isEmpty()) {
                    // Input of only whitespace, such as three spaces, trims to empty, sets the
                    // error and saves nothing.
                    showError = true
                } else {
                    // apply() writes to disk in the background, but setting studentId on the next
                    // line switches the screen without waiting for that write. " OBC42 " is saved
                    // as "OBC42".
                    sharedPrefs.edit().putString("studentId", id).apply()
                    studentId = id
                }
            },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF007AFF))
        ) {
            Text("Login", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}
