/*
 * Checks the menu and Digital ID screens against the in-memory Firestore and OBCPrefs: live and
 * offline menus, the card's today badge and loading flag, the student document with its per-ID
 * cache, and screen brightness. Each test is signed in under its own method name. Turning the
 * network off makes every get() fail, which is how the offline paths are reached.
 */
package `in`.telvaza.obcstudents

import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.time.LocalDate

@RunWith(AndroidJUnit4::class)
class ScreensTest {
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain = launchRule(rule, signedIn = true)

    private fun openDigitalId() {
        rule.onNodeWithText("Digital ID").performClick()
        rule.onNodeWithText("Ready to Scan").assertIsDisplayed()
    }

    @Test
    fun liveMenuReplacesOnlyItsFieldsAndMarksToday() {
        // Every breakfast comes from Firestore; every local breakfast has TEA in it, lunches keep ROTI, SALAD.
        val breakfasts = listOf("mon", "tue", "wed", "thu", "fri", "sat", "sun").map { "${it}_b" to "FRESH POHA" }
        seed("config/weekly_menu", *breakfasts.toTypedArray())
        rule.onNodeWithText("Live Synced").assertIsDisplayed()
        rule.onAllNodesWithText("FRESH POHA").onFirst().assertIsDisplayed()
        rule.onAllNodesWithText("TEA", substring = true).assertCountEquals(0)
        rule.onAllNodesWithText("ROTI, SALAD", substring = true).onFirst().assertIsDisplayed()
        // DayOfWeek.name is upper case, such as TUESDAY, so the badge must sit in today's header
        // row.
        rule.onNodeWithText("TODAY").assert(hasAnySibling(hasText(LocalDate.now().dayOfWeek.name)))
    }

    @Test
    fun offlineMenuShowsTheLocalMeals() {
        // With every get() now failing, the menu falls back to its local meals and shows Offline
        // Mode.
        FirebaseFirestore.getInstance().disableNetwork()
        rule.onNodeWithText("Offline Mode").assertIsDisplayed()
        rule.onAllNodesWithText("TEA", substring = true).onFirst().assertIsDisplayed()
    }

    @Test
    fun menuCardBadgesTodayOnlyAndShowsMealsOnceLoaded() {
        val week = listOf(DailyMenu("Monday", "mon", "POHA", "DAL", "KHICHDI"), DailyMenu("Tuesday", "tue", "UPMA", "RAJMA", "PULAO"))
        val isLoading = mutableStateOf<Boolean?>(null)
        // The test expects index 1 to make week[1], Tuesday, the only card with the badge.
        // isLoading starts as null, which counts as loading, so no meal text shows until it is set
        // to false.
        val card = MenuScreenItemContent(week, 1, isLoading)
        rule.runOnUiThread { rule.activity.setContent { LazyColumn { items(week.size) { card(this, it) } } } }
        rule.onAllNodesWithText("TODAY").assertCountEquals(1)
        rule.onNodeWithText("TODAY").assert(hasAnySibling(hasText("TUESDAY")))
        rule.onNodeWithText("POHA").assertDoesNotExist()
        isLoading.value = false
        rule.onNodeWithText("POHA").assertIsDisplayed()
        rule.onNodeWithText("RAJMA").assertIsDisplayed()
    }

    @Test
    fun studentDocumentShowsNameAndRoomAndCachesThem() {
        // The saved ID is the method name, so this writes the very document the Digital ID screen
        // reads.
        seed("students/${prefs().getString("studentId", null)}", "name" to "Riya Verma", "room" to "C-112")
        openDigitalId()
        rule.onNodeWithText("Riya Verma").assertIsDisplayed()
        rule.onNodeWithText("Room: C-112").assertIsDisplayed()
        val id = prefs().getString("studentId", null)
        // Cache keys include the ID, so one student's cached values sit under keys that another ID
        // does not use.
        assertEquals("Riya Verma", prefs().getString("cachedName_$id", null))
        assertEquals("C-112", prefs().getString("cachedRoom_$id", null))
    }

    @Test
    fun missingStudentDocumentSaysNotFound() {
        // Nothing is seeded for this ID, so the read returns a snapshot whose exists() is false.
        openDigitalId()
        rule.onNodeWithText("Student Not Found").assertIsDisplayed()
    }

    @Test
    fun offlineDigitalIdShowsTheBadgeWithTheCachedName() {
        // commit() writes synchronously, so the cached name is stored before the Digital ID screen
        // opens offline.
        prefs().edit().putString("cachedName_${prefs().getString("studentId", null)}", "Riya Verma").commit()
        FirebaseFirestore.getInstance().disableNetwork()
        openDigitalId()
        rule.onNodeWithText("Offline Mode").assertIsDisplayed()
        rule.onNodeWithText("Riya Verma").assertIsDisplayed()
    }

    @Test
    fun offlineDigitalIdShowsNoOtherStudentsCachedName() {
        prefs().edit().putString("studentId", "S2").commit()
        seed("students/S2", "name" to "Aman Gupta", "room" to "B-7")
        openDigitalId()
        rule.onNodeWithText("Aman Gupta").assertIsDisplayed()
        prefs().edit().putString("studentId", "S3").commit()
        FirebaseFirestore.getInstance().disableNetwork()
        // Recreation is needed because OBCApp remembers the ID from its first composition.
        // Afterwards the screen shows S3, which has no cached name, so S2's name must not appear
        // and the name stays Loading....
        rule.runOnUiThread { rule.activity.recreate() }
        openDigitalId()
        rule.onNodeWithText("ID: S3").assertIsDisplayed()
        rule.onNodeWithText("Aman Gupta").assertDoesNotExist()
        rule.onNodeWithText("Loading...").assertIsDisplayed()
    }

    @Test
    fun digitalIdRaisesBrightnessUntilItLeaves() {
        val before = rule.activity.window.attributes.screenBrightness
        openDigitalId()
        // Opening Digital ID sets the window to full brightness, and leaving restores the earlier
        // value, both checked with zero tolerance.
        assertEquals(1f, rule.activity.window.attributes.screenBrightness, 0f)
        rule.onNodeWithText("Menu").performClick()
        rule.onNodeWithText("Mess Menu").assertIsDisplayed()
        assertEquals(before, rule.activity.window.attributes.screenBrightness, 0f)
    }
}
