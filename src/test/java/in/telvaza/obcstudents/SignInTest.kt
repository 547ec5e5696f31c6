/*
 * Starts MainActivity with no saved ID and checks the sign-in form: a secure window, refusal of
 * whitespace, and an ID that is trimmed and saved before the splash and then the menu.
 */
package `in`.telvaza.obcstudents

import android.view.WindowManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SignInTest {
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain = launchRule(rule, signedIn = false)

    @Test
    fun blankIdIsRefusedInASecureWindow() {
        // A non-zero result of the AND with FLAG_SECURE means the flag is set on the window.
        assertNotEquals(0, rule.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        rule.onNodeWithText("Student ID").performTextInput("   ")
        rule.onNodeWithText("Login").performClick()
        rule.onNodeWithText("Please enter your Student ID").assertIsDisplayed()
        assertNull(prefs().getString("studentId", null))
    }

    @Test
    fun realIdIsSavedTrimmedAndReachesTheMenuAfterTheSplash() {
        rule.onNodeWithText("Student ID").performTextInput(" OBC42 ")
        // Holding the clock after typing lets the test see the splash one frame after the click,
        // with the ID already stored, then advance 1500 ms to the menu.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Login").performClick()
        rule.mainClock.advanceTimeByFrame()
        rule.onNodeWithText("OBC Students").assertIsDisplayed()
        assertEquals("OBC42", prefs().getString("studentId", null))
        rule.mainClock.advanceTimeBy(1500)
        rule.onNodeWithText("Mess Menu").assertIsDisplayed()
    }
}
