/* Stand-in for Cloud Firestore: the handle of a snapshot listener. */
package com.google.firebase.firestore

interface ListenerRegistration {
    fun remove()
}
