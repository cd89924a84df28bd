/*
 * Renders the clock wallpaper setup screens in Compose from the state flow of a
 * ClockWallpaperViewModel. The main composable collects that state and routes it: a success state
 * goes to the success screen with its Lottie animation and optional rate dialog, and every other
 * state goes to the settings screen. The settings screen shows the embedded player view above a
 * row of clock skins or effects, a row of switches and an action button. User actions return to
 * the view model only through callbacks bound to its methods, so the composables hold no settings
 * state of their own. In inspection mode, sample options, placeholder drawables and a placeholder
 * view replace the live ones.
 */
package app.ui.composables

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.filled.Wallpaper
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.ads.ClockHostActivity
import app.ui.theme.DialogShape
import clock.wallpaper.picker.ClockSettingsListItem
import clock.wallpaper.picker.ClockWallpaperViewModel
import clock.wallpaper.picker.WallpaperClockState

import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.meltalio.coolclockwidget.R

@Composable
fun WallpaperSettingsMainComposable(
    wallpaperSettingsViewModel: ClockWallpaperViewModel,
    modifier: Modifier,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // screen sees no state updates while it is in the background.
    val uiState by wallpaperSettingsViewModel.stateFlow.collectAsStateWithLifecycle()
    when (uiState) {
        is WallpaperClockState.WallpaperSetSuccess -> {
            TealBackgroundScaffold(modifier) {
                // uiState is a delegated local, which Kotlin cannot smart cast, so the branch
                // casts it explicitly. In the dialog, thumbs up opens the store rating, thumbs
                // down calls onRateConfirmed and "not now" calls dismissRateDialog. The empty
                // onDismissRequest makes the back press do nothing.
                SuccessScreen(
                    uiState = uiState as WallpaperClockState.WallpaperSetSuccess,
                    onSuccessAnimationDone = wallpaperSettingsViewModel::maybeShowRateDialog,
                    rateDialog = {
                        RateDialog(
                            onDialogPositiveButtonClicked = wallpaperSettingsViewModel::openStoreRating,
                            onDismissRequest = {},
                            onDialogNegativeButtonClicked = wallpaperSettingsViewModel::onRateConfirmed,
                            onDialogNotNowButtonClicked = wallpaperSettingsViewModel::dismissRateDialog
                        )
                    },
                )
            }
        }

        else -> TealBackgroundScaffold(modifier) {
            // Every non-success state lands here, including states that are neither the skins
            // state nor the effects state; those states render an empty options row.
            WallpaperSettings(
                uiState = uiState,
                onClockSkinClick = wallpaperSettingsViewModel::selectClockSkin,
                onClockEffectClick = wallpaperSettingsViewModel::toggleEffect,
                onSwitchDateValueChange = wallpaperSettingsViewModel::setShowDate,
                onSwitchBackgroundValueChanged = wallpaperSettingsViewModel::setTransparentFrame,
                onSwitch24hValueChanged = wallpaperSettingsViewModel::setFormat24,
                onButtonActionClick = wallpaperSettingsViewModel::onWallpaperClick,
                afterMessageIsShown = wallpaperSettingsViewModel::clearMessage
            )
        }
    }
}

@RequiresApi(Build.VERSION_CODES.M)
@Composable
fun WallpaperSettings(
    uiState: WallpaperClockState,
    modifier: Modifier = Modifier,
    onClockSkinClick: (Int) -> Unit,
    onClockEffectClick: (Int) -> Unit,
    onSwitchDateValueChange: (Boolean) -> Unit,
    onSwitchBackgroundValueChanged: (Boolean) -> Unit,
    onSwitch24hValueChanged: (Boolean) -> Unit,
    onButtonActionClick: (Context) -> Unit,
    afterMessageIsShown: () -> Unit
) {
    // Separate list states keep the scroll positions of the skins row and the effects row apart,
    // so moving between the two states restores each row's own offset.
    val clockSkinsListState = rememberLazyListState()
    val clockEffectsListState = rememberLazyListState()
    val isInPreview = LocalInspectionMode.current

    val context = LocalContext.current
    // This runs during composition, so the Toast shows on every composition in which messageState
    // holds a value. afterMessageIsShown must clear it straight away, or each recomposition would
    // show the message again.
    with(uiState) {
        messageState.value?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            afterMessageIsShown()
        }
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The weights 7 and 3 split the column's height 70/30 between the player view and the
        // controls, since the column has no unweighted children.
        UnityView(modifier = Modifier.weight(7f))
        // The button here is unweighted, so it is measured first. The remaining height is split
        // 2:1 between the options row and the switch row or its spacer. For example, 300dp left
        // after the button gives 200dp and 100dp.
        Column(
            modifier = Modifier.weight(3f),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            // In preview mode the sample options are shown instead of the state's ones
            val clockOptions = if (isInPreview) {
                createClockOptions()
            } else {
                // States other than the two list states yield an empty list, so the row has no
                // items and no click can reach a callback.
                when (uiState) {
                    is WallpaperClockState.ShowingWallpaperClockEffects -> uiState.clockEffectsList
                    is WallpaperClockState.ShowingWallpaperClockTypes -> uiState.clockSkinList
                    else -> emptyList()
                }
            }

            // Only the skins state uses clockSkinsListState, and any other state scrolls with
            // clockEffectsListState.
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(2f),
                state = when (uiState) {
                    is WallpaperClockState.ShowingWallpaperClockTypes -> clockSkinsListState

                    else -> clockEffectsListState
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // index is the item's position in clockOptions and goes unchanged to the click
                // callbacks. In inspection mode that position refers to the sample list.
                itemsIndexed(clockOptions) { index, option ->
                    val resourceId = if (isInPreview) {
                        R.drawable.clock_1
                    } else {
                        // getIdentifier returns 0 when no drawable has this name, and
                        // painterResource then fails on id 0. Every option's resourceName must
                        // therefore match an existing drawable.
                        context.resources.getIdentifier(option.resourceName, "drawable", context.packageName)
                    }
                    // The selected drawable is looked up by selectedLayoutName, and the same
                    // zero-id rule applies to it.
                    val selectedResourceId = if (isInPreview) {
                        R.drawable.clock_1_selected
                    } else {
                        context.resources.getIdentifier(option.selectedLayoutName, "drawable", context.packageName)
                    }
                    // Both drawable ids are resolved on each composition, and isSelected only
                    // picks which one is painted.
                    Image(
                        painter = if (option.isSelected) {
                            painterResource(id = selectedResourceId)
                        } else {
                            painterResource(id = resourceId)
                        },
                        contentDescription = "clock settings",
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .clickable {
                                // A click reaches a callback only in the skins or effects state;
                                // in any other state it is ignored.
                                when (uiState) {
                                    is WallpaperClockState.ShowingWallpaperClockTypes -> onClockSkinClick(index)
                                    is WallpaperClockState.ShowingWallpaperClockEffects -> onClockEffectClick(index)
                                    else -> {}
                                }
                            }
                    )
                }
            }
            // The switch row appears only in the skins state. Other states get a spacer with the
            // same weight, so the options row and the button keep their heights.
            when (uiState) {
                is WallpaperClockState.ShowingWallpaperClockTypes -> {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Filled.DateRange,
                            contentDescription = "show date",
                            tint = MaterialTheme.colorScheme.onBackground
                        )
                        // onCheckedChange only forwards the new value. The switch changes visually
                        // only once the view model updates switchDateValue.
                        Switch(
                            checked = uiState.switchDateValue.value,
                            onCheckedChange = { onSwitchDateValueChange(it) },
                            modifier = Modifier.padding(start = 4.dp)
                        )
                        Spacer(modifier = Modifier.size(16.dp))
                        Icon(
                            imageVector = Icons.Filled.Wallpaper,
                            contentDescription = "show background",
                            tint = MaterialTheme.colorScheme.onBackground
                        )
                        // While isBackgroundSwitchEnabled is false, the switch ignores taps and
                        // forwards nothing.
                        Switch(
                            checked = uiState.switchBackgroundValue.value,
                            enabled = uiState.isBackgroundSwitchEnabled.value,
                            onCheckedChange = { onSwitchBackgroundValueChanged(it) },
                            modifier = Modifier.padding(start = 4.dp)
                        )
                        Spacer(modifier = Modifier.size(16.dp))
                        Text(
                            text = "24h",
                            color = MaterialTheme.colorScheme.onBackground,
                        )
                        // The label reads "24h", but the switch is bound to switch24hValue. The view
                        // model decides what checked means.
                        Switch(
                            checked = uiState.switch24hValue.value,
                            enabled = uiState.is24hSwitchEnabled.value,
                            onCheckedChange = { onSwitch24hValueChanged(it) },
                            modifier = Modifier.padding(start = 4.dp)
                        )
                    }
                }

                else -> Spacer(modifier = Modifier.weight(1f))
            }
            // The composition's context is handed to onWallpaperClick. The label reads "next" in
            // the skins state and "set as wallpaper" otherwise.
            Button(
                onClick = { onButtonActionClick(context) },
                modifier = Modifier
                    .padding(8.dp)
                    .fillMaxWidth()
            ) {
                // Kotlin's uppercase() uses the invariant locale, so the label's casing does not
                // depend on the device language.
                Text(
                    text = when (uiState) {
                        is WallpaperClockState.ShowingWallpaperClockTypes -> stringResource(id = R.string.next)
                        else -> stringResource(id = R.string.set_as_wallpaper)
                    }.uppercase()
                )
            }
        }
    }
}

/**
 * Builds 15 sample items: clock_1 through clock_15, each paired with a matching _selected name,
 * and the third constructor argument is false for every item. In this file it is called only in
 * inspection mode.
 */
fun createClockOptions(): List<ClockSettingsListItem> =
    (1..15).map { i ->
        ClockSettingsListItem(
            resourceName = "clock_$i",
            selectedLayoutName = "clock_${i}_selected",
            false
        )
    }

@Composable
fun UnityView(modifier: Modifier = Modifier) {
    // The aspect ratio comes from the display metrics, so the view keeps the screen's proportions
    // inside its weighted space. For example, 1080×2400 gives 0.45.
    val context = LocalContext.current
    val displayMetrics = context.resources.displayMetrics
    val aspectRatio = displayMetrics.widthPixels.toFloat() / displayMetrics.heightPixels

    // In inspection mode, a gray box labeled "Unity view" takes the player's place with the same
    // ratio.
    if (LocalInspectionMode.current) {
        Column(
            modifier = modifier
                .padding(8.dp)
                .aspectRatio(aspectRatio)
                .background(Color.Gray),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Unity view",
            )
        }
    } else {
        // The factory runs when the view is first created, and its context parameter shadows the
        // outer one. That context must be a ClockHostActivity, because the cast throws
        // ClassCastException otherwise. The activity's player view is then embedded directly.
        AndroidView(
            modifier = modifier
                .aspectRatio(aspectRatio)
                .padding(8.dp),
            factory = { context ->
                (context as ClockHostActivity).player.view
            }
        )
    }
}

/**
 * Compared by exact equality with the animation's progress to detect the end of its single play.
 */
private const val PROGRESS_COMPLETE = 1f

@RequiresApi(Build.VERSION_CODES.M)
@Composable
fun SuccessScreen(
    uiState: WallpaperClockState.WallpaperSetSuccess,
    onSuccessAnimationDone: (Context) -> Unit,
    rateDialog: @Composable () -> Unit,
) {
    // Dialog opens in its own window, so the rate dialog appears above the animation even though
    // it is declared first.
    Box(modifier = Modifier.fillMaxSize()) {
        if (uiState.showRateDialog) {
            rateDialog()
        }
        // isAnimationPlaying from the state starts and stops the animation; the screen does not
        // control playback itself.
        SuccessAnimation(
            isPlaying = uiState.isAnimationPlaying,
            onSuccessAnimationDone = onSuccessAnimationDone
        )
    }
}

@Composable
fun SuccessAnimation(
    isPlaying: Boolean = false,
    onSuccessAnimationDone: (Context) -> Unit
) {
    val context = LocalContext.current
    // The "**" key path matches every layer, so every layer is tinted with the theme's secondary
    // color, drawn over the primary background below.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(
            property = LottieProperty.COLOR_FILTER,
            value = SimpleColorFilter(MaterialTheme.colorScheme.secondary.toArgb()),
            keyPath = *arrayOf("**")
        )
    )
    // The composition is loaded from the app's assets, with images from the "images" folder, and
    // is null until loading finishes.
    val composition by rememberLottieComposition(
        LottieCompositionSpec.Asset("success_animation.json"),
        imageAssetsFolder = "images"
    )
    // With iterations = 1, the animation plays once while isPlaying is true and does not loop.
    val progress by animateLottieCompositionAsState(
        composition = composition,
        isPlaying = isPlaying,
        iterations = 1,
    )
    // The callback fires from composition. It repeats on every recomposition in which progress is
    // complete and isPlaying is still true, so it stops only once the state passed in changes.
    if (progress == PROGRESS_COMPLETE && isPlaying) {
        onSuccessAnimationDone(context)
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.primary)
    ) {
        LottieAnimation(
            composition = composition,
            progress = { progress },
            modifier = Modifier
                .fillMaxSize(),
            enableMergePaths = true,
            dynamicProperties = dynamicProperties
        )
    }
}

@SuppressLint("NewApi")
@Composable
fun RateDialog(
    modifier: Modifier = Modifier,
    onDialogPositiveButtonClicked: () -> Unit,
    onDismissRequest: () -> Unit,
    onDialogNegativeButtonClicked: (Context) -> Unit,
    onDialogNotNowButtonClicked: (Context) -> Unit,
) {
    val context = LocalContext.current
    // A back press calls onDismissRequest, while taps outside the dialog are ignored because
    // dismissOnClickOutside is false.
    Dialog(
        onDismissRequest = { onDismissRequest() },
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false)
    ) {
        Column(
            modifier = Modifier.background(MaterialTheme.colorScheme.surface, DialogShape),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The app icon is decorative, so its contentDescription is empty.
            Image(
                painter = painterResource(id = R.drawable.app_icon),
                contentDescription = "",
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .padding(top = 16.dp)
                    .size(100.dp)
            )

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = stringResource(R.string.rate_title),
                color = MaterialTheme.colorScheme.onPrimary
            )
            Spacer(modifier = Modifier.height(32.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // The thumbs up callback takes no arguments, while the other two buttons pass the
                // composition's context.
                IconButton(
                    onClick = { onDialogPositiveButtonClicked() }
                ) {
                    Icon(
                        imageVector = Icons.Filled.ThumbUp,
                        contentDescription = ""
                    )
                }
                IconButton(
                    onClick = { onDialogNegativeButtonClicked(context) }
                ) {
                    Icon(
                        imageVector = Icons.Filled.ThumbDown,
                        contentDescription = ""
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // The divider separates the two rating choices from the "not now" button below.
            Divider()
            // The button takes the full width and uses onPrimary for its text color. Its only
            // action is passing the context to onDialogNotNowButtonClicked.
            TextButton(
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.onPrimary),
                onClick = { onDialogNotNowButtonClicked(context) }
            ) {
                Text(
                    text = stringResource(R.string.not_now),
                )
            }
        }
    }
}
