/*
 * Suspends the caller while fading the given value linearly up to 1 over one second, resuming once
 * the animation ends; the caller sets the starting value.
 */
package `in`.telvaza.obcstudents

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

suspend fun animateSplashAlpha(alpha: Animatable<Float, AnimationVector1D>) {
    alpha.animateTo(
        targetValue = 1f,
        animationSpec = tween(
            durationMillis = 1000,
            easing = LinearEasing
        )
    )
}
