/*
 * Wraps a Firestore listener registration as a Compose disposable-effect result, so disposing the
 * effect removes the listener and stops its callbacks.
 */
package `in`.telvaza.obcstudents

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.firestore.ListenerRegistration

class ListenerRegistrationDisposable(
    private val registration: ListenerRegistration
) : DisposableEffectResult {
    override fun dispose() {
        registration.remove()
    }
}
