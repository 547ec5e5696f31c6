/*
 * Renders one day of a menu card: a header row with the day name in upper case (in blue, with a
 * badge, for today only), then a divider and three MealItemBox rows. All three rows take one
 * loading flag derived from the shared MutableState, so they switch from placeholder to meal
 * together.
 */
package `in`.telvaza.obcstudents

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The inside of a menu card: the day's name, today's badge, and the three meals, which stay
 * placeholders until isLoading holds false.
 */
@Composable
fun MenuCardContent(isToday: Boolean, menu: DailyMenu, isLoading: MutableState<Boolean?>) {
    // Both null and true count as loading; only an explicit false shows the meals. A state created
    // as null, as ScreensTest creates it, keeps the placeholders until it is set to false.
    val loading = isLoading.value != false
    Column(modifier = Modifier.padding(22.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // "Tuesday" shows as "TUESDAY", the same form DayOfWeek.name gives, which the tests
            // match beside the badge.
            Text(menu.dayName.uppercase(), color = if (isToday) Color(0xFF007AFF) else Color(0xFF1C1C1E), fontSize = 22.sp, fontWeight = FontWeight.Black)
            if (isToday) Box(modifier = Modifier.background(Color(0xFF007AFF), RoundedCornerShape(12.dp))) {
                ComposableSingletonsMenuScreenKt.todayBadge()
            }
        }
        Spacer(Modifier.height(15.dp))
        HorizontalDivider(color = Color.Black.copy(alpha = 0.05f), thickness = 1.dp, modifier = Modifier.padding(bottom = 15.dp))

        MealItemBox("🌅", "Breakfast", menu.b, loading)
        Spacer(Modifier.height(12.dp))
        MealItemBox("☀️", "Lunch", menu.l, loading)
        Spacer(Modifier.height(12.dp))
        MealItemBox("🌙", "Dinner", menu.d, loading)
    }
}
