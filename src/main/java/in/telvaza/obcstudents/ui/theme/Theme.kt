/*
 * Applies Material 3 with a light colour scheme that overrides only primary (blue) and background
 * (light grey).
 */
package `in`.telvaza.obcstudents.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun OBCStudentsTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(primary = Color(0xFF007AFF), background = Color(0xFFF2F2F7)),
        content = content
    )
}
