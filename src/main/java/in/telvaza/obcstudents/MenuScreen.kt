/*
 * Shows a weekly mess menu as a scrolling list of day cards. It starts from a hard-coded week and,
 * once one Firestore document loads, swaps in that document's breakfast, lunch and dinner text for
 * each day. MenuScreen holds three pieces of state: the list, a status string and a loading flag.
 * A single launched effect first scrolls to the current weekday, then fetches the document, and
 * its listeners set all three. While the flag is set, MealItemBox draws shimmer bars in place of
 * each label and description; after that it draws the text.
 */
package `in`.telvaza.obcstudents

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Calendar

@Composable
fun MenuScreen() {
    // Local fallback menu, shown until Firestore data arrives
    val defaultWeeklyMenu = remember {
        // Keep this list Monday-first with exactly seven entries, because todayIndex maps Monday
        // to 0 through Sunday to 6 and is used as a list position. The second argument is the day
        // id used to build Firestore field names, so "mon" reads "mon_b", "mon_l" and "mon_d".
        listOf(
            DailyMenu("Monday", "mon", "VEGETABLE DALIYA, TEA", "RAJMA AALU, DAL TADKA, RICE, ROTI, SALAD", "SEASONAL VEG, DAL FRY, RICE, ROTI, ACHAR"),
            DailyMenu("Tuesday", "tue", "POHA MASALA, TEA", "AALU CHOLE MASALA, MUNG DAL, RICE, ROTI, SALAD", "SEASONAL VEG, BLACK MASOOR DAL, RICE, ROTI, ACHAR"),
            DailyMenu("Wednesday", "wed", "PASTA, TEA", "LAUKI CHANA DAL, JERA ALOO, RICE, ROTI, SALAD", "SEASONAL VEG, MIX DAL, RICE, ROTI, ACHAR"),
            DailyMenu("Thursday", "thu", "AALU PURI, TEA", "MIX VEG, DAL TADKA, RICE, ROTI, SALAD", "MATAR AALU, MOONG CHILKA DAL, RICE, ROTI, ACHAR"),
            DailyMenu("Friday", "fri", "PARATHA, TEA", "AALU TAMATAR, DAL TADKA, RICE, ROTI, SALAD", "SEASONAL VEG, MIX DAL, RICE, ROTI, ACHAR"),
            DailyMenu("Saturday", "sat", "BHAJIYA, TEA", "KADHI PAKODA, JIRA AALU, RICE, ROTI, SALAD", "AALU SOYA BEAN, MOONG DAL, RICE, ROTI, ACHAR"),
            DailyMenu("Sunday", "sun", "BLACK CHANA FRY, TEA, HALWA", "VEG BIRYANI, VEG RAITA, ROTI, SALAD", "MATAR PANNER, POORI, ACHAR, GULABJAMUN/KHEER or SAWAI")
        )
    }

    // Starts as the fallback list so the cards can lay out at once. It is replaced as a whole only
    // in the success listener, when the document exists.
    var menuList by remember { mutableStateOf(defaultWeeklyMenu) }
    // The exact text here is shown in the header pill.
    var syncStatus by remember { mutableStateOf("Syncing...") }
    // The fallback list is already in place, but while this is true every meal still shows shimmer
    // bars instead of its text. Only the Firestore listeners set it to false.
    var isLoading by remember { mutableStateOf(true) }

    val infiniteTransition = rememberInfiniteTransition(label = "pulse")
    // Swings between 0.8 and 1.2 over 1000 ms each way, reversing forever. It only affects the
    // status dot, and only while the status is "Live Synced" or loading is still true.
    val dotScale by infiniteTransition.animateFloat(
        initialValue = 0.8f, targetValue = 1.2f,
        animationSpec = infiniteRepeatable(animation = tween(1000), repeatMode = RepeatMode.Reverse),
        label = "dot"
    )

    // Calendar.DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so a Sunday gives 6 here.
    // remember has no keys, so the value is worked out once. If the screen stays open past
    // midnight, the highlight stays on the old day.
    val todayIndex = remember {
        when (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> 0; Calendar.TUESDAY -> 1; Calendar.WEDNESDAY -> 2
            Calendar.THURSDAY -> 3; Calendar.FRIDAY -> 4; Calendar.SATURDAY -> 5
            Calendar.SUNDAY -> 6; else -> 0
        }
    }
    val listState = rememberLazyListState()

    // Keyed on Unit, so it runs once when the screen enters composition. The scroll comes before
    // the fetch and does not wait on the network.
    LaunchedEffect(Unit) {
        listState.scrollToItem(todayIndex) // Auto-scroll to current day

        val db = FirebaseFirestore.getInstance()
        // A one-time get, not a snapshot listener. Edits made to the document later do not reach
        // the screen until the effect runs again.
        db.collection("config").document("weekly_menu").get()
            .addOnSuccessListener { doc ->
                if (doc.exists()) {
                    // Each meal is read from "<dayId>_b/_l/_d", falling back to the local value
                    val updatedList = defaultWeeklyMenu.map { menu ->
                        val id = menu.dayId
                        // getString yields null when the field is absent, and the Elvis operator
                        // then keeps the local meal. A partial document can therefore update some
                        // meals and leave the others as they were.
                        val b = doc.getString("${id}_b") ?: menu.b
                        val l = doc.getString("${id}_l") ?: menu.l
                        val d = doc.getString("${id}_d") ?: menu.d
                        // The map runs over defaultWeeklyMenu, not menuList. Every fetch therefore
                        // merges onto the local values, never onto an earlier fetch.
                        menu.copy(b = b, l = l, d = d)
                    }
                    menuList = updatedList
                    syncStatus = "Live Synced"
                } else {
                    // No document: the fallback list stays as it is, and only the label changes.
                    syncStatus = "Offline Mode"
                }
                // Cleared on both the exists and the missing-document paths, and again in the
                // failure listener. Any path that skipped it would leave every meal as a shimmer
                // placeholder.
                isLoading = false
            }
            .addOnFailureListener {
                // On a failed read, such as no network or no permission, the fallback list stays
                // on screen. The shimmer is dropped so that list can be read.
                syncStatus = "Offline Mode"
                isLoading = false
            }
    }

    Column(modifier = Modifier.fillMaxSize().background(Brush.linearGradient(listOf(Color(0xFFEAF2FF), Color(0xFFF2F2F7))))) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 40.dp, end = 20.dp, bottom = 15.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom
        ) {
            Column {
                Text("Mess Menu", color = Color(0xFF1C1C1E), fontSize = 28.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = (-0.5).sp)
                Text("Official Routine", color = Color(0xFF8E8E93), fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }

            // The pill colour and the dot pulse both test this exact string. Changing the text
            // assigned in the success listener would make a live sync look offline.
            val pillBg = (if (syncStatus == "Live Synced") Color(0xFF34C759) else Color(0xFF8E8E93)).copy(alpha = 0.15f)
            val pillText = if (syncStatus == "Live Synced") Color(0xFF248A3D) else Color(0xFF8E8E93)

            Surface(shape = RoundedCornerShape(20.dp), color = pillBg) {
                Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The dot pulses while loading or live and stays still at 1f in offline mode.
                    // So a grey pill that is still pulsing means the fetch has not finished yet.
                    Box(modifier = Modifier.size(8.dp).scale(if (syncStatus == "Live Synced" || isLoading) dotScale else 1f).background(pillText, CircleShape))
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(syncStatus, color = pillText, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold)
                }
            }
        }

        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 120.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            // i is the position in menuList, which matches todayIndex only because the list keeps
            // its Monday-first order after the merge.
            itemsIndexed(menuList) { i, m ->
                val isToday = (i == todayIndex)
                // The current day gets a 2 dp indigo border, 12 dp elevation and solid white.
                // Every other day gets a zero-width transparent border, 2 dp elevation and 40%
                // white.
                Card(
                    modifier = Modifier.fillMaxWidth().border(if (isToday) 2.dp else 0.dp, if (isToday) Color(0xFF4F46E5) else Color.Transparent, RoundedCornerShape(24.dp)),
                    shape = RoundedCornerShape(24.dp),
                    elevation = CardDefaults.cardElevation(defaultElevation = if (isToday) 12.dp else 2.dp),
                    colors = CardDefaults.cardColors(containerColor = if (isToday) Color.White else Color.White.copy(alpha = 0.4f))
                ) {
                    Column(modifier = Modifier.padding(22.dp)) {
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            Text(m.dayName.uppercase(), color = if (isToday) Color(0xFF4F46E5) else Color(0xFF1C1C1E), fontSize = 22.sp, fontWeight = FontWeight.Black)
                            if (isToday) Box(modifier = Modifier.background(Color(0xFF4F46E5).copy(alpha=0.1f), RoundedCornerShape(12.dp)).padding(horizontal = 8.dp, vertical = 4.dp)) {
                                Text("TODAY", color = Color(0xFF4F46E5), fontSize = 10.sp, fontWeight = FontWeight.ExtraBold)
                            }
                        }
                        Spacer(Modifier.height(15.dp))
                        HorizontalDivider(color = Color.Black.copy(alpha = 0.05f), thickness = 1.dp, modifier = Modifier.padding(bottom = 15.dp))

                        // The same isLoading goes to all three meals of all seven days, so all 21
                        // boxes switch from shimmer to text in the same recomposition.
                        MealItemBox("🌅", "Breakfast", m.b, isLoading)
                        Spacer(Modifier.height(12.dp))
                        MealItemBox("☀️", "Lunch", m.l, isLoading)
                        Spacer(Modifier.height(12.dp))
                        MealItemBox("🌙", "Dinner", m.d, isLoading)
                    }
                }
            }
        }
    }
}

/**
 * Draws one meal as an emoji header row with the label, then its description. While isLoading is
 * true, both the label and the description are replaced by placeholder bars.
 */
@Composable
fun MealItemBox(emoji: String, label: String, desc: String, isLoading: Boolean) {
    Box(modifier = Modifier.fillMaxWidth().background(Color.White.copy(alpha = 0.5f), RoundedCornerShape(16.dp)).padding(15.dp)) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(emoji, fontSize = 16.sp)
                Spacer(Modifier.width(8.dp))
                // Only the label is swapped for a bar; the emoji is shown in both states. clip
                // comes before shimmerEffect, so anything the following modifier draws is cut to
                // the 4 dp rounded corners.
                if (isLoading) {
                    Box(modifier = Modifier.width(80.dp).height(14.dp).clip(RoundedCornerShape(4.dp)).shimmerEffect())
                } else {
                    Text(label.uppercase(), color = Color(0xFF8E8E93), fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
                }
            }
            Spacer(Modifier.height(10.dp))
            // Two bars, one full width and one 65% width, stand in for roughly two lines of
            // description. desc is ignored until loading ends.
            if (isLoading) {
                Box(modifier = Modifier.fillMaxWidth().height(16.dp).clip(RoundedCornerShape(4.dp)).shimmerEffect())
                Spacer(Modifier.height(6.dp))
                Box(modifier = Modifier.fillMaxWidth(0.65f).height(16.dp).clip(RoundedCornerShape(4.dp)).shimmerEffect())
            } else {
                // desc is shown as given, so its upper case comes from the data, unlike the label,
                // which is upper-cased in code.
                Text(text = desc, color = Color(0xFF1C1C1E), fontSize = 15.sp, fontWeight = FontWeight.Bold, lineHeight = 22.sp)
            }
        }
    }
}
