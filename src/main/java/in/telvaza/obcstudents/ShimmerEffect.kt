/*
 * Builds a loading shimmer as a composed modifier, so each element it modifies gets its own
 * infinite transition. The animated x offset places a 600 px, three-colour gradient that is drawn
 * as the element's background.
 */
package `in`.telvaza.obcstudents

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Paints a light grey gradient that sweeps from left to right and starts over, for loading
 * placeholders.
 */
fun Modifier.shimmerEffect(): Modifier = composed {
    val transition = rememberInfiniteTransition(label = "shimmer")
    // The offset moves linearly from -600 to 1200 in 1200 ms (1.5 px per ms), then jumps back. The
    // band spans startX to startX + 600, so it starts just off the left edge and ends covering
    // 1200 to 1800.
    val startX by transition.animateFloat(
        initialValue = -600f, targetValue = 1200f,
        animationSpec = infiniteRepeatable(animation = tween(1200, easing = LinearEasing), repeatMode = RepeatMode.Restart),
        label = "shimmerX"
    )
    background(
        Brush.linearGradient(
            colors = listOf(Color(0xFFE5E5EA), Color(0xFFF5F5F7), Color(0xFFE5E5EA)),
            start = Offset(startX, 0f),
            end = Offset(startX + 600f, 0f)
        )
    )
}
