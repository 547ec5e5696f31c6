/*
 * Sets a window's screen brightness back to a saved value when a Compose effect is disposed.
 */
package `in`.telvaza.obcstudents

import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

class WindowBrightnessRestore(
    private val window: Window?,
    private val originalBrightness: Float?
) : DisposableEffectResult {
    override fun dispose() {
        // Assigning the attributes back is what makes the window apply the change. A null saved
        // value falls back to BRIGHTNESS_OVERRIDE_NONE, and a null window skips the update.
        window?.attributes = window?.attributes?.apply {
            screenBrightness = originalBrightness ?: WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        }
    }
}
