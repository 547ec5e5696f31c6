/* Stand-in for Cloud Firestore: the fields of one document as read, or null when it doesn't exist. */
package com.google.firebase.firestore

class DocumentSnapshot internal constructor(private val data: Map<String, Any?>?) {
    fun exists() = data != null

    fun getString(field: String) = data?.get(field) as String?

    fun getLong(field: String) = (data?.get(field) as Number?)?.toLong()
}
