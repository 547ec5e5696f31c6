/*
 * Stand-in for Cloud Firestore, which no registry serves and whose server can't be reached here.
 * Documents live in memory by path ("collection/id" -> fields). On first use it loads the JSON file
 * that the system property firestore.data names, if any: {"config/weekly_menu": {"mon_b": "..."}}.
 * disableNetwork() makes reads fail as an offline client's do; enableNetwork() lets them succeed.
 */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.io.File

class FirebaseFirestore private constructor() {
    internal val documents = HashMap<String, Map<String, Any?>>()
    internal var online = true

    fun collection(path: String) = CollectionReference(this, path)

    fun disableNetwork(): Task<Void> {
        online = false
        return Tasks.forResult(null)
    }

    fun enableNetwork(): Task<Void> {
        online = true
        return Tasks.forResult(null)
    }

    private fun load(file: File) {
        val json = JSONObject(file.readText())
        for (path in json.keys()) {
            val fields = json.getJSONObject(path)
            documents[path] = fields.keys().asSequence().associateWith { fields.get(it) }
        }
    }

    companion object {
        private val shared by lazy {
            FirebaseFirestore().apply { System.getProperty("firestore.data")?.let { load(File(it)) } }
        }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared
    }
}
