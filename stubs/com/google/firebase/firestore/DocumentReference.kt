/* Stand-in for Cloud Firestore: reads and writes one document of the in-memory FirebaseFirestore. */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val path: String
) {
    /**
     * Offline, this always fails; Firestore can answer from its local cache.
     */
    fun get(): Task<DocumentSnapshot> =
        if (firestore.online) Tasks.forResult(DocumentSnapshot(firestore.documents[path]))
        else Tasks.forException(IllegalStateException("Failed to get document because the client is offline."))

    fun set(data: Map<String, Any?>): Task<Void> {
        firestore.documents[path] = data.toMap()
        return Tasks.forResult(null)
    }
}
