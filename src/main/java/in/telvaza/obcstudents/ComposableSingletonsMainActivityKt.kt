/*
 * Builds the app's root composable as a chain of nested lambdas. themedApp applies
 * OBCStudentsTheme around themedSurface, which fills the screen with a background-coloured Surface
 * whose content is splashHost. splashHost keeps a remembered flag that starts true, so the
 * animated splash always shows first. Once the splash clears the flag, AppUpdateChecker wraps
 * obcAppContent, which renders OBCApp. The two RowScope labels give the white and dark button text
 * for the update prompt.
 */
package `in`.telvaza.obcstudents

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import `in`.telvaza.obcstudents.ui.theme.OBCStudentsTheme

/**
 * Each lambda is stored once as an object-level val, so every caller passes the same instance;
 * themedApp is the outermost one and the rest nest beneath it.
 */
object ComposableSingletonsMainActivityKt {
    // Stable Compose lambdas, kept as singletons so they keep one identity
    // across composition passes.

    // Main app content shown behind the update check
    internal val obcAppContent: @Composable () -> Unit = {
        OBCApp()
    }

    // Content of the Surface: splash screen first, then the app
    internal val splashHost: @Composable () -> Unit = {
        var showSplash by remember { mutableStateOf(true) }
        if (showSplash) {
            // The callback sets showSplash to false, and because it is Compose state this
            // recomposes into the else branch; nothing here sets it back to true, so the splash
            // does not return while this state is remembered.
            AnimatedSplashScreen { showSplash = false }
        } else {
            // Auto-update checker wraps the main app post splash screen
            AppUpdateChecker(obcAppContent)
        }
    }

    // Content of OBCStudentsTheme
    internal val themedSurface: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
            content = splashHost
        )
    }

    // Root content passed to setContent
    internal val themedApp: @Composable () -> Unit = {
        OBCStudentsTheme(content = themedSurface)
    }

    // Update Now button text
    internal val updateNowLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Update Now",
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.ExtraBold
        )
    }

    // Maybe Later button text
    internal val maybeLaterLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Maybe Later",
            color = Color(0xFF1C1C1E),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
