/*
 * Draws the start flow: StartScreen reads the SplashState and shows a looping Lottie splash while
 * consent is requested or ads load, shows a continue screen once ads are loaded, and draws nothing
 * in the other states. The continue button passes the current context, cast to an Activity, to the
 * caller's onContinue callback. gdprDialog is a modal that only reports button presses and dismiss
 * requests, so the caller decides when it leaves the composition. The values in SplashState drive
 * every change between screens.
 */
package app.ui.composables

import android.app.Activity

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import app.ui.theme.DialogShape

import clock.wallpaper.picker.SplashState

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

import com.meltalio.coolclockwidget.R

/**
 * ConsentObtainedState is matched by type with is, while every other state is compared by
 * equality, so each of those states must be a single object for its branch to match.
 */
@Composable
fun StartScreen(
    modifier: Modifier = Modifier,
    uiState: SplashState,
    onContinue: ((Activity) -> Unit)?
) {
    LocalContext.current.let { context ->
        if (uiState is SplashState.ConsentObtainedState) {
            // Nothing is shown once consent has been obtained
        } else if (uiState == SplashState.LoadingAdsState || uiState == SplashState.RequestingConsentState) {
            // Passing true starts playback, and the animation loops until the state changes and
            // this branch leaves the composition.
            startLottieAnimation(true)
        } else if (uiState == SplashState.AdsLoadedState) {
            // A null onContinue still shows the screen, but the button then does nothing.
            continueScreen(onContinue)
        } else if (uiState == SplashState.ContinueClickedState || uiState == SplashState.InitialState) {
            // Nothing is shown in these states
        }
    }

}

/**
 * The click casts the composition's context to Activity, so this must be hosted directly in an
 * Activity context or the click throws ClassCastException.
 */
@Composable
fun continueScreen(onContinue: ((Activity) -> Unit)? =null) {
    LocalContext.current.let { context ->
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // These three references connect each child to the constraints declared in its
            // constrainAs block.
            val (icon, title, button) = createRefs()
            Image(
                modifier = Modifier
                    .requiredSize(125.dp)
                    .constrainAs(icon) {
                        // Linking both start and end to the parent centres the 125dp icon
                        // horizontally, 250dp below the top.
                        top.linkTo(parent.top, 250.dp)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                painter = painterResource(R.drawable.app_icon),
                contentDescription = ""
            )
            Text(
                text = stringResource(R.string.app_name),
                modifier = Modifier
                    .constrainAs(title) {
                        // Both ends link to the icon, so the title is centred under the icon's
                        // span, 24dp below it.
                        top.linkTo(icon.bottom, 24.dp)
                        start.linkTo(icon.start)
                        end.linkTo(icon.end)
                    },
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
            Button(
                modifier = Modifier
                    .constrainAs(button) {
                        // With fillToConstraints the width stretches between the two 24dp margins,
                        // so on a 360dp-wide screen the button is 312dp wide.
                        bottom.linkTo(parent.bottom, 24.dp)
                        start.linkTo(parent.start, 24.dp)
                        end.linkTo(parent.end, 24.dp)
                        width = Dimension.fillToConstraints
                    },
                onClick = {
                    onContinue?.invoke(context as Activity)
                },
            ) {
                Text(
                    text = "Continue",
                )
            }
        }
    }

}

/**
 * Back press requests dismissal but a tap outside does not, and the dialog stays visible until the
 * caller removes it in onDismissRequest.
 */
@Composable
fun gdprDialog(
    modifier: Modifier = Modifier,
    onDialogPositiveButtonClicked: () -> Unit,
    onDismissRequest: () -> Unit
) {
    Dialog(
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false
        ),
        onDismissRequest = { onDismissRequest() },
        content = {
            Column(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.background, DialogShape)
                    .padding(16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    modifier = Modifier.size(100.dp),
                    painter = painterResource(R.drawable.app_icon),
                    contentDescription = "",
                    contentScale = ContentScale.Fit
                )
                Spacer(modifier = Modifier.height(24.dp))
                BodyText(
                    text = stringResource(R.string.privacyPolicyDialogContent)
                )
                Spacer(modifier = Modifier.height(32.dp))
                // The button is fixed at a 100dp square, so its label must fit within that box.
                Button(
                    modifier = Modifier
                        .size(100.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.secondary,
                        contentColor = MaterialTheme.colorScheme.onSurface
                    ),
                    onClick = {
                        onDialogPositiveButtonClicked()
                    },
                ) {
                    Text(
                        text = "Continue",
                    )
                }
            }
        }
    )
}

/**
 * When visible is false, the composition still loads but stays paused at its first frame.
 */
@Composable
fun startLottieAnimation(visible: Boolean = false) {

    // The JSON is read from the app's assets, and the images it references are looked up in the
    // images folder. The composition is null until loading finishes, so nothing is drawn before
    // then.
    val composition by rememberLottieComposition(
        LottieCompositionSpec.Asset("cw_splashscreen.json"),
        imageAssetsFolder = "images"
    )
    // Progress runs from 0 to 1 and wraps around for as long as isPlaying stays true.
    val progress by animateLottieCompositionAsState(
        composition = composition,
        isPlaying = visible,
        iterations = LottieConstants.IterateForever,
    )
    // The Box stacks its children, so the progress bar draws over the animation, aligned to the
    // bottom centre with 32dp side insets and 16dp above the edge.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.primary),
        contentAlignment = Alignment.Center,
    ) {
        // Progress is passed as a lambda, so each frame's value is read at draw time rather than
        // recomposing this function.
        LottieAnimation(
            composition = composition,
            progress = { progress },
            modifier = Modifier
                .fillMaxSize(),
            enableMergePaths = true,
            contentScale = ContentScale.Crop,
        )
        // Progress indicator here
        LinearProgressIndicator(
            modifier = Modifier
                .padding(start = 32.dp, end = 32.dp, bottom = 16.dp)
                .height(Dp.Hairline)
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
        )
    }

}
