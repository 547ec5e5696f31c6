/*
 * Starts the app's activity. It marks the window secure and then shows AuthWrapper inside the app
 * theme.
 */
package `in`.telvaza.obcstudents

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import `in`.telvaza.obcstudents.ui.theme.OBCStudentsTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Block screenshots and screen recording of the app's content
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // The content is set after the secure flag, so the flag is already in force when the first
        // frame is drawn.
        setContent {
            OBCStudentsTheme {
                AuthWrapper()
            }
        }
    }
}
