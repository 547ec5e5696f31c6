/*
 * Wraps the app's content in a version check that runs once. On first composition it reads the
 * installed versionCode and the config/app_update document, and a newer latestVersionCode puts the
 * document's updateUrl into state, which shows an AlertDialog over the content. Either button or a
 * dismissal clears that state, and because the read is not repeated, the prompt stays gone.
 */
package `in`.telvaza.obcstudents

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.pm.PackageInfoCompat
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Shows content, and over it an update prompt when config/app_update names a latestVersionCode
 * above the installed versionCode. A missing document or a failed read shows nothing more.
 */
@Composable
fun AppUpdateChecker(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // The document's updateUrl while the prompt shows; null hides it.
    var updateUrl by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(Unit) {
        // PackageInfoCompat gives the version as a Long on every API level, matching getLong
        // below. With 1 installed, a latestVersionCode of 2 shows the prompt and 1 does not.
        val installed = PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
        // A document that has a newer version but no updateUrl still shows the prompt, because the
        // missing field becomes an empty string rather than null.
        FirebaseFirestore.getInstance().collection("config").document("app_update").get()
            .addOnSuccessListener { doc ->
                // A missing document or field reads as null, which never counts as newer.
                if ((doc.getLong("latestVersionCode") ?: 0L) > installed) updateUrl = doc.getString("updateUrl") ?: ""
            }
    }

    // Composed before the dialog so the dialog draws on top. The content stays composed whether or
    // not the prompt shows.
    content()

    // The confirm button opens url with ACTION_VIEW from this context and leaves updateUrl set, so
    // the prompt is still there when the user comes back.
    updateUrl?.let { url ->
        AlertDialog(
            onDismissRequest = { updateUrl = null },
            title = { Text("Update Available", color = Color(0xFF1C1C1E), fontWeight = FontWeight.ExtraBold) },
            text = { Text("A new version of OBC Students is ready. Update now for the latest menu and ID features.", color = Color(0xFF8E8E93)) },
            confirmButton = {
                Button(
                    onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) },
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF007AFF)),
                    content = ComposableSingletonsMainActivityKt.updateNowLabel
                )
            },
            dismissButton = {
                Button(
                    onClick = { updateUrl = null },
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE5E5EA)),
                    content = ComposableSingletonsMainActivityKt.maybeLaterLabel
                )
            },
            shape = RoundedCornerShape(28.dp),
            containerColor = Color.White
        )
    }
}
