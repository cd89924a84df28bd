/*
 * Shows a filter editor for a wallpaper bitmap: a 9:16 preview of the filtered image, a hue
 * slider, a saturation slider, and Reset and Save buttons stacked in one column. Column weights of
 * 7, 1, 1 and 2 split the height, so the preview gets 7/11 of it. Each slider writes its value
 * into the mutable state held by `uiState`, then passes both current values to `mainViewModel`.
 * While `isBitmapGrayscale` is true, the sliders and Reset are disabled, but Save stays enabled.
 */
package app.ui.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Colorize
import androidx.compose.material.icons.outlined.InvertColors
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import clock.wallpaper.picker.MainViewModel
import clock.wallpaper.picker.MainViewState

/**
 * Reset is only forwarded through `onResetFilter`, so this composable never changes the slider
 * states itself on reset.
 */
@Composable
fun FilterImage(
    mainViewModel: MainViewModel,
    uiState: MainViewState.ShowingFilterBackground,
    modifier: Modifier = Modifier,
    onResetFilter: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top, // Default, but explicit for clarity
        horizontalAlignment = Alignment.CenterHorizontally // Center children like Text and Button
    ) {
        // The preview appears only when a filtered bitmap exists. Otherwise the Spacer below, with
        // the same padding, ratio and weight, holds the space so the sliders and buttons stay in
        // place.
        if (uiState.bitmapWithEffect != null) {
            val imageBitmap = uiState.bitmapWithEffect!!.asImageBitmap()
            // Builds the drawing caches for the bitmap before `Image` first draws it.
            imageBitmap.prepareToDraw()
            // The weight fixes the height and `aspectRatio` then sets the width. For example, 1100
            // px of free height gives about 700 px tall and about 394 px wide, before padding.
            // `Crop` fills that box and cuts off whatever overflows.
            Image(
                bitmap = imageBitmap,
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 8f.dp, bottom = 8f.dp)
                    .aspectRatio(9f / 16f)
                    .weight(7f),
                contentScale = ContentScale.Crop
            )
        } else {
            // Keeps the image's place while no filtered bitmap is available
            Spacer(
                modifier = Modifier
                    .padding(top = 8f.dp, bottom = 8f.dp)
                    .aspectRatio(9f / 16f)
                    .weight(7f)
            )
        }
        Row(
            modifier = Modifier
                .weight(1f), // Take available vertical space
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Icon(
                imageVector = Icons.Outlined.InvertColors,
                contentDescription = "",
                modifier = Modifier.padding(horizontal = 8f.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // Hue covers 0..360. The state is written first so the slider redraws at the new
            // position. The view model gets the current saturation too, so it can rebuild the
            // filter from both values.
            Slider(
                modifier = Modifier,
                value = uiState.hueState.value,
                onValueChange = {
                    uiState.hueState.value = it
                    mainViewModel.onHueChanged(it, uiState.saturationState.value)
                },
                valueRange = 0f..360f,
                enabled = !uiState.isBitmapGrayscale,
            )
        }
        Row(
            modifier = Modifier
                .weight(1f), // Take available vertical space
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Icon(
                imageVector = Icons.Outlined.Colorize,
                contentDescription = "",
                modifier = Modifier.padding(horizontal = 8f.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // Saturation covers 0..200. Hue is passed second here, the reverse of the order used
            // in the hue slider's call.
            Slider(
                modifier = Modifier,
                value = uiState.saturationState.value,
                onValueChange = {
                    uiState.saturationState.value =
                        it
                    mainViewModel.onSaturationChanged(
                        it,
                        uiState.hueState.value
                    )
                },
                valueRange = 0f..200f,
                enabled = !uiState.isBitmapGrayscale,
            )
        }
        // With weight 2 this button area takes 2/11 of the height. `SpaceEvenly` spreads the two
        // buttons evenly within it.
        Column(
            modifier = Modifier
                .weight(2f) // Take available vertical space
                .padding(start = 8f.dp, end = 8f.dp, bottom = 8f.dp),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.Start,
        ) {
            OutlinedButton(
                onClick = onResetFilter,
                modifier = Modifier
                    .fillMaxWidth(),
                enabled = !uiState.isBitmapGrayscale,
                border = BorderStroke(1.dp, color = MaterialTheme.colorScheme.outline)
            ) {
                Text("Reset Filter")
            }
            // Save has no `enabled` condition, so it can be pressed while the sliders are
            // disabled.
            Button(
                onClick = {
                    mainViewModel.saveBackground()
                },
                modifier = Modifier
                    .fillMaxWidth(),
            ) {
                Text("Save")
            }
        }
    }
}
