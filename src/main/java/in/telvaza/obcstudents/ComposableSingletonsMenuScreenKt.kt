/*
 * Supplies the small white, extra-bold "TODAY" badge text as one reusable composable lambda,
 * padded 10dp on the sides and 4dp above and below.
 */
package `in`.telvaza.obcstudents

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * todayBadge takes no receiver or parameters, so it fits any plain content slot; it draws only
 * text, leaving any background to whatever hosts it.
 */
object ComposableSingletonsMenuScreenKt {
    // Stable Compose lambda, kept as a singleton so it keeps one identity
    // across composition passes.
    internal val todayBadge: @Composable () -> Unit = {
        Text(
            text = "TODAY",
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 0.5.sp
        )
    }
}
