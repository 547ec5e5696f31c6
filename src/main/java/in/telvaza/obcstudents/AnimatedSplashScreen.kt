/*
 * Runs a one-shot splash: two Animatable values drive the title's opacity and size, each animated
 * by its own coroutine inside one LaunchedEffect, and the caller's onFinished runs only after both
 * coroutines return.
 */
package `in`.telvaza.obcstudents

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

/**
 * Fades and grows the app's name in together, then calls onFinished once both animations end.
 */
@Composable
fun AnimatedSplashScreen(onFinished: () -> Unit) {
    // The title starts fully transparent and at 60% size, so the first frame shows nothing. The
    // end values are set by animateSplashAlpha and animateSplashScale.
    val alpha = remember { Animatable(0f) }
    val scale = remember { Animatable(0.6f) }

    // Keyed on Unit, the effect runs once each time the splash enters composition. If the splash
    // leaves composition early, the coroutines are cancelled and onFinished is not called.
    LaunchedEffect(Unit) {
        joinAll(launch { animateSplashAlpha(alpha) }, launch { animateSplashScale(scale) })
        onFinished()
    }

    Box(
        modifier = Modifier.fillMaxSize().background(Brush.linearGradient(listOf(Color(0xFFEAF2FF), Color(0xFFF2F2F7)))),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "OBC Students",
            modifier = Modifier.scale(scale.value).alpha(alpha.value),
            color = Color(0xFF007AFF),
            fontSize = 36.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = (-0.5).sp
        )
    }
}
