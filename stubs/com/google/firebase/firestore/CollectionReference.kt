/* Stand-in for Cloud Firestore: a collection of the in-memory FirebaseFirestore. */
package com.google.firebase.firestore

class CollectionReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val path: String
) {
    fun document(id: String) = DocumentReference(firestore, "$path/$id")
}
