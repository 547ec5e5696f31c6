/*
 * Shows a student's digital ID screen: a QR code encoded from the student id, plus the name and
 * room number read from the Firestore "students" collection. Name and room are first taken from
 * SharedPreferences entries keyed by the id, then replaced and re-cached when the fetch succeeds.
 * If the fetch fails, only a flag is set, and it turns on a pulsing offline banner while the
 * cached values stay on screen. While the screen is shown it forces full window brightness and
 * puts back the earlier value when it leaves composition, and ScannerLineAnimation draws a
 * sweeping line over the QR image.
 */
package `in`.telvaza.obcstudents

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DoorFront
import androidx.compose.material.icons.rounded.KeyboardArrowLeft
import androidx.compose.material.icons.rounded.WifiOff
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder

@Composable
fun QrScreen(studentId: String) {
    val context = LocalContext.current
    // Null when the context is not an Activity; the brightness effect then changes nothing,
    // because every window access below is null-safe.
    val activity = context as? Activity
    val sharedPrefs = context.getSharedPreferences("OBCPrefs", Context.MODE_PRIVATE)
    // May be null, in which case tapping the back button does nothing.
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // Name and room start from the last values cached in preferences for this student, so they still
    // show when the fetch fails. "Loading..." doubles as a sentinel checked in the success listener.
    var studentName by remember(studentId) { mutableStateOf(sharedPrefs.getString("cachedName_$studentId", "Loading...") ?: "Loading...") }
    var roomNo by remember(studentId) { mutableStateOf(sharedPrefs.getString("cachedRoom_$studentId", "--") ?: "--") }
    // Set only by the Firestore listeners: true on failure, false on any success, including a
    // missing document.
    var isOffline by remember(studentId) { mutableStateOf(false) }

    // Maximize screen brightness while the QR code is shown
    DisposableEffect(Unit) {
        val window = activity?.window
        // Captured before the override so onDispose can restore it; it is null only when there is
        // no window.
        val originalBrightness = window?.attributes?.screenBrightness
        val layoutParams = window?.attributes
        layoutParams?.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
        // Assigning the attributes back to the window is what applies the change; changing the
        // params object alone does not update the window.
        window?.attributes = layoutParams
        // Runs when the screen leaves composition. The fallback of BRIGHTNESS_OVERRIDE_NONE hands
        // control back to the system setting.
        onDispose {
            val prevParams = window?.attributes
            prevParams?.screenBrightness = originalBrightness ?: WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            window?.attributes = prevParams
        }
    }

    // Pulses from 1 to 0.5 over 1000 ms and back again in reverse, so a full cycle takes 2000 ms.
    // Only the offline banner reads this value.
    val transition = rememberInfiniteTransition(label = "pulse")
    val alphaAnim by transition.animateFloat(
        initialValue = 1f, targetValue = 0.5f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ), label = "alphaAnim"
    )

    // Keyed on studentId, so a different id fetches again. The old fetch's listeners still run, but
    // they write only the old id's state and cache.
    LaunchedEffect(studentId) {
        val db = FirebaseFirestore.getInstance()
        // get() is asynchronous, so the cached or placeholder values show until one of the
        // listeners below runs.
        db.collection("students").document(studentId).get()
            .addOnSuccessListener { doc ->
                if (doc != null && doc.exists()) {
                    // Missing fields fall back to "Student" and "N/A", and these fallbacks are
                    // also written to the cache.
                    val name = doc.getString("name") ?: "Student"
                    val room = doc.getString("room") ?: "N/A"
                    studentName = name
                    roomNo = room
                    // apply() writes the preferences in the background, so the next visit starts
                    // from these values without a blocking write here.
                    sharedPrefs.edit().putString("cachedName_$studentId", name).putString("cachedRoom_$studentId", room).apply()
                } else {
                    // Replaces only the sentinel, so a name cached from an earlier fetch stays on
                    // screen when the document no longer exists.
                    if (studentName == "Loading...") studentName = "Student Not Found"
                }
                // A reply from the server, even one with no document, counts as online, so a
                // banner left by an earlier failure is hidden.
                isOffline = false
            }
            .addOnFailureListener { isOffline = true }
    }

    // Encodes the id once per studentId into a 512×512 bitmap. If encoding throws, the value is
    // null, and the QR box shows only the scanner line.
    val qrBitmap = remember(studentId) {
        try {
            BarcodeEncoder().encodeBitmap(studentId, BarcodeFormat.QR_CODE, 512, 512).asImageBitmap()
        } catch (e: Exception) { null }
    }

    // Background Gradient
    val bgGradient = Brush.linearGradient(listOf(Color(0xFFEAF2FF), Color(0xFFF2F2F7)))

    // Children are stacked in order, so the two blurred decor circles are drawn first and sit
    // behind the content column.
    Box(
        modifier = Modifier.fillMaxSize().background(bgGradient),
        contentAlignment = Alignment.TopStart
    ) {
        // Decor Circles
        Box(modifier = Modifier.offset((-50).dp, (-50).dp).size(300.dp).blur(70.dp).background(Color(0xFF007AFF).copy(alpha = 0.15f), CircleShape))
        // The offset of (50, -100) dp pushes this circle partly past the right edge, just above
        // the bottom.
        Box(modifier = Modifier.align(Alignment.BottomEnd).offset(50.dp, (-100).dp).size(250.dp).blur(70.dp).background(Color(0xFF34C759).copy(alpha = 0.1f), CircleShape))

        // The top bar sits at the top; the weighted middle column takes all the remaining height
        // and centres the card inside it.
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // --- TOP BAR ---
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 40.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back Button (Glass Style)
                Box(
                    modifier = Modifier
                        .size(45.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.7f))
                        .clickable { dispatcher?.onBackPressed() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Rounded.KeyboardArrowLeft, "Back", Modifier.size(28.dp), Color(0xFF1C1C1E))
                }

                // Title
                Column(horizontalAlignment = Alignment.End) {
                    Text(
                        text = "Digital ID",
                        color = Color(0xFF1C1C1E),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.ExtraBold,
                        letterSpacing = (-0.5).sp
                    )
                    Text(
                        text = "Ready to Scan",
                        color = Color(0xFF007AFF),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }
            }

            // --- CENTER CONTENT ---
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // The banner and its spacer appear only while offline, so the card shifts down by
                // their height when the flag turns on.
                if (isOffline) {
                    // Multiplying by alphaAnim makes the fill alpha swing between 0.1 and 0.05 and
                    // the border alpha between 0.2 and 0.1, in step with the icon and text.
                    Surface(
                        shape = RoundedCornerShape(20.dp), color = Color(0xFFFF3B30).copy(alpha = 0.1f * alphaAnim),
                        border = BorderStroke(1.dp, Color(0xFFFF3B30).copy(alpha = 0.2f * alphaAnim))
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(Icons.Rounded.WifiOff, null, Modifier.size(16.dp), Color(0xFFFF3B30).copy(alpha = alphaAnim))
                            Spacer(Modifier.width(6.dp))
                            Text("Offline Mode", color = Color(0xFFFF3B30).copy(alpha = alphaAnim), fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
                        }
                    }
                    Spacer(Modifier.height(20.dp))
                }

                // --- MAIN QR CARD ---
                Card(
                    modifier = Modifier
                        .width(360.dp)
                        .shadow(25.dp, RoundedCornerShape(36.dp), spotColor = Color(0xFF007AFF).copy(alpha = 0.1f)),
                    shape = RoundedCornerShape(36.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.7f)),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                    border = BorderStroke(1.dp, Color.White.copy(alpha = 0.5f))
                ) {
                    // The 25 dp side padding leaves 310 dp of the card's fixed 360 dp width for
                    // content.
                    Column(
                        modifier = Modifier.padding(start = 25.dp, top = 40.dp, end = 25.dp, bottom = 40.dp).fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // QR Box
                        Box(
                            modifier = Modifier
                                .size(220.dp)
                                .shadow(15.dp, RoundedCornerShape(24.dp), spotColor = Color.Black.copy(alpha = 0.08f))
                                .background(Color.White, RoundedCornerShape(24.dp))
                                .padding(15.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // If encoding failed, no image is drawn, but the box and the scanner
                            // line still render.
                            if (qrBitmap != null) {
                                Image(bitmap = qrBitmap, contentDescription = "QR Code", modifier = Modifier.fillMaxSize())
                            }
                            // Drawn after the image so the line sits on top of it. 190 dp is the
                            // 220 dp box minus 15 dp of padding on each side, which matches the
                            // area the line moves through.
                            ScannerLineAnimation(190.dp)
                        }

                        Spacer(Modifier.height(25.dp))

                        // Limited to one line with an ellipsis, so a long name cannot push the
                        // rest of the card down.
                        Text(
                            text = studentName, color = Color(0xFF1C1C1E), fontSize = 22.sp,
                            fontWeight = FontWeight.ExtraBold, overflow = TextOverflow.Ellipsis, maxLines = 1
                        )

                        Spacer(Modifier.height(8.dp))

                        Surface(shape = RoundedCornerShape(12.dp), color = Color(0xFF007AFF).copy(alpha = 0.1f)) {
                            // Shows the same raw id that is encoded in the QR code.
                            Text(
                                text = "ID: $studentId", modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                                color = Color(0xFF007AFF), fontSize = 15.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 1.sp
                            )
                        }

                        Spacer(Modifier.height(10.dp))

                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                            Icon(Icons.Rounded.DoorFront, null, Modifier.size(16.dp), Color(0xFF8E8E93))
                            Spacer(Modifier.width(6.dp))
                            // Shows "--" until a room has been cached or fetched.
                            Text(
                                text = "Room: $roomNo", color = Color(0xFF8E8E93), fontSize = 13.sp, fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
            // Reserves 100 dp below the weighted column, which shifts the centred card upward from
            // the true middle of the screen.
            Spacer(Modifier.height(100.dp))
        }
    }
}

/**
 * Both values run on one transition with the same 2500 ms length, so they stay in phase. The line
 * moves from -10 to boxSize + 10; for 190 dp that is -10 to 200, so it starts 10 dp above the area
 * and ends 10 dp below it. The alpha fades in over 0–250 ms, holds, then fades out over 2250–2500
 * ms, so the jump back to the top on Restart happens while the line is invisible.
 */
@Composable
fun ScannerLineAnimation(boxSize: Dp) {
    val transition = rememberInfiniteTransition(label = "scan")
    val lineHeight = 4.dp
    // The float is used directly as dp, so boxSize.value must be in the same dp units for the
    // sweep to cover the box.
    val offsetY by transition.animateFloat(
        initialValue = -10f, targetValue = 10f + boxSize.value,
        animationSpec = infiniteRepeatable(animation = tween(2500, easing = LinearEasing), repeatMode = RepeatMode.Restart), label = "offsetY"
    )
    val alpha by transition.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(animation = keyframes { durationMillis = 2500; 0f at 0; 1f at 250; 1f at 2250; 0f at 2500 }), label = "opacity"
    )
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The offset comes after the height in the modifier chain, so it moves the 4 dp line
        // without changing layout size. The shadow and background are drawn at the moved position,
        // and the alpha is capped at 0.8.
        Box(
            modifier = Modifier.fillMaxWidth().height(lineHeight).offset(y = offsetY.dp)
                .shadow(20.dp, CircleShape, spotColor = Color(0xFF007AFF))
                .background(Color(0xFF007AFF).copy(alpha = alpha * 0.8f), CircleShape)
        )
    }
}
