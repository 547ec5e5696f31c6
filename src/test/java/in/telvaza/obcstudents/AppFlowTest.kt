/*
 * Drives the signed-in app through the compose rule: the splash, the update prompt, tab switching
 * and the two-press exit. launchRule signs in with the test's method name and seeds
 * latestVersionCode 1 before launch, so tests that want a prompt seed a higher value themselves.
 */
package `in`.telvaza.obcstudents

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class AppFlowTest {
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain = launchRule(rule, signedIn = true)

    private val storeUrl = "https://example.com/obc-students.apk"

    private fun pressBack() {
        // The dispatcher is called on the main thread. Waiting for idle lets the toast, the tab
        // change or finish() take effect before the assertions run.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    @Test
    fun savedIdStartsAtTheSplash() {
        // Holding the clock keeps the splash on screen. The test expects both splash animations to
        // have ended within 1500 ms.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("OBC Students").assertIsDisplayed()
        rule.onNodeWithText("Student ID").assertDoesNotExist()
        rule.mainClock.advanceTimeBy(1500)
        rule.onNodeWithText("Mess Menu").assertIsDisplayed()
    }

    @Test
    fun newerVersionPromptsAndUpdateNowOpensTheUrl() {
        // This overwrites the launchRule seed of 1 with 2. The prompt depends on this write being
        // in place when AppUpdateChecker makes its single read.
        seed("config/app_update", "latestVersionCode" to 2L, "updateUrl" to storeUrl)
        rule.onNodeWithText("Update Now").performClick()
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(storeUrl, intent.dataString)
    }

    @Test
    fun maybeLaterClosesThePrompt() {
        seed("config/app_update", "latestVersionCode" to 2L, "updateUrl" to storeUrl)
        rule.onNodeWithText("Maybe Later").performClick()
        rule.onNodeWithText("Update Now").assertDoesNotExist()
        rule.onNodeWithText("Mess Menu").assertIsDisplayed()
    }

    @Test
    fun sameVersionShowsNoPrompt() {
        rule.onNodeWithText("Mess Menu").assertIsDisplayed()
        rule.onNodeWithText("Update Now").assertDoesNotExist()
    }

    @Test
    fun digitalIdThenBackArrowReturnsToTheMenu() {
        rule.onNodeWithText("Digital ID").performClick()
        rule.onNodeWithText("Ready to Scan").assertIsDisplayed()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Mess Menu").assertIsDisplayed()
        assertFalse(rule.activity.isFinishing)
    }

    @Test
    fun backTwiceOnTheMenuExits() {
        rule.onNodeWithText("Mess Menu").assertIsDisplayed()
        pressBack()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(rule.activity.isFinishing)
        pressBack()
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun backAgainAfterTwoSecondsDoesNotExit() {
        rule.onNodeWithText("Mess Menu").assertIsDisplayed()
        pressBack()
        // 2100 ms passes the two-second window, so backPressedOnce is clear again and the second
        // press takes the toast branch instead of finishing.
        rule.mainClock.advanceTimeBy(2100)
        pressBack()
        assertFalse(rule.activity.isFinishing)
    }
}
