/*
 * Renders one card of a daily-menu list, emphasising the entry whose position equals the stored
 * today index and handing the card body to MenuCardContent.
 */
package `in`.telvaza.obcstudents

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Holds the menu list and shared loading flag so a lazy list can call the instance like a function
 * for each item index.
 */
class MenuScreenItemContent(
    private val items: List<DailyMenu>,
    private val todayIndex: Int,
    private val isLoading: MutableState<Boolean?>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope?, index: Int) {
        // Index must lie within items, otherwise the list lookup throws.
        val menu = items[index]
        // A todayIndex outside the list range, such as -1, leaves every card unhighlighted.
        val isToday = index == todayIndex
        
        // Every visual property switches on isToday: today's card gets a deeper shadow and
        // elevation, an opaque background and a thicker accent border.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(
                    elevation = if (isToday) 15.dp else 5.dp,
                    shape = RoundedCornerShape(24.dp),
                    spotColor = if (isToday) Color(0xFF007AFF).copy(alpha = 0.15f) else Color.Black.copy(alpha = 0.04f)
                ),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isToday) Color.White else Color.White.copy(alpha = 0.7f)
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = if (isToday) 10.dp else 0.dp),
            border = BorderStroke(
                width = if (isToday) 2.dp else 1.dp,
                color = if (isToday) Color(0xFF007AFF) else Color.White.copy(alpha = 0.4f)
            )
        ) {
            MenuCardContent(isToday, menu, isLoading)
        }
    }
}
