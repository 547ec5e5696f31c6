package `in`.telvaza.obcstudents

import android.content.Context
import android.content.SharedPreferences
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.rules.TestWatcher
import org.junit.runner.Description

fun prefs(): SharedPreferences =
    ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("OBCPrefs", Context.MODE_PRIVATE)

fun seed(path: String, vararg fields: Pair<String, Any?>) {
    val (collection, id) = path.split("/")
    FirebaseFirestore.getInstance().collection(collection).document(id).set(mapOf(*fields))
}

/**
 * Runs before the compose rule starts MainActivity: the Firestore stand-in, which outlives a test,
 * is online again with no newer version, and when signedIn the test's name is the saved student ID.
 */
fun launchRule(compose: TestRule, signedIn: Boolean): RuleChain = RuleChain.outerRule(object : TestWatcher() {
    override fun starting(description: Description) {
        FirebaseFirestore.getInstance().enableNetwork()
        seed("config/app_update", "latestVersionCode" to 1L)
        if (signedIn) prefs().edit().putString("studentId", description.methodName).commit()
    }
}).around(compose)
