/*
 * Waits two seconds, then sets the shared flag back to false; if the coroutine is cancelled during
 * the delay, the flag stays unchanged.
 */
package `in`.telvaza.obcstudents

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun awaitBackPressedReset(backPressedOnce: MutableState<Boolean>) {
    delay(2000)
    backPressedOnce.value = false
}
