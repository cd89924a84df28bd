/*
 * Builds the Compose UI for the main screen: a single-column list of wallpapers, native ad slots
 * and an add-more tile, with a banner ad below it. MainComposable collects the view model's state
 * and chooses what to show for each state: the list for Initial, the filter image for
 * ShowingFilterBackground, and a launch of the settings activity for Saved. List clicks go back to
 * the view model together with the hosting Activity, so these composables must run inside an
 * Activity. Banner and native ads are Android views wrapped in AndroidView, and
 * AdConfig.isAdmobEnabled() picks the AdMob or Yandex variant.
 */
package app.ui.composables

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.android.gms.ads.AdSize
import com.meltalio.clockwallpaperapps.WallpaperSettingsActivity
import com.meltalio.coolclockwidget.R
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.meltalio.clockwallpaperapps.AdFetcher
import com.meltalio.clockwallpaperapps.AdConfig
import com.meltalio.clockwallpaperapps.AddMore
import com.meltalio.clockwallpaperapps.MainListItem
import com.meltalio.clockwallpaperapps.NativeAd
import com.meltalio.clockwallpaperapps.Wallpaper
import app.ui.theme.ContentBackground
import clock.wallpaper.picker.MainViewModel
import clock.wallpaper.picker.MainViewState
import kotlin.math.roundToInt

/**
 * Tile that sends an AddMore item to the view model when tapped. Its aspect ratio comes from the
 * wallpaper_1 drawable, so it has that wallpaper's shape. With no argument, viewModel() resolves
 * the view model from the nearest ViewModelStoreOwner.
 */
@Composable
fun AddMorePhotosItem(
    viewModel: MainViewModel = viewModel(),
) {
    val context = LocalContext.current
    Card(modifier = Modifier
        .fillMaxSize()
        .aspectRatio(getAspectRatio(painterResource(R.drawable.wallpaper_1)))
        .padding(8.dp)
        .clickable {
            // The cast only works when an Activity hosts the composition; any other Context throws
            // ClassCastException.
            viewModel.onMainListItemClicked(AddMore(), context as Activity)
        }) {
        Icon(painter = painterResource(R.drawable.wallpaper_1), contentDescription = null)
    }
}

/**
 * Bottom banner ad. Outside previews it creates an AdMob AdView or a Yandex BannerAdView inside an
 * AndroidView and starts loading it straight away.
 */
@Composable
fun BannerView(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // In previews no ad is loaded, only a placeholder of the banner's size is shown
    if (LocalInspectionMode.current)
        Row(
            modifier = modifier
                .padding(top = 8.dp)
                .fillMaxWidth()
                .background(ContentBackground)
                .height(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, -1).height.dp + 16.dp),
        ) {
            Text("Advert here")
        }
    else {
        // Only the AdMob failure listener sets this to false, and the height below then drops to 0
        // dp so a failed banner takes no space. It is remembered so the factory's listener and the
        // height modifier read the same state.
        val isVisible = remember { mutableStateOf(true) }
        // The same AdMob size sets the slot height here and the ad size in the factory, so they
        // match. For example, a 50 dp banner gets a 66 dp box under the 8 dp top padding.
        val bannerAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, -1)
        AndroidView(
            modifier = modifier
                .padding(top = 8.dp)
                .fillMaxWidth()
                .background(ContentBackground)
                .height(if (isVisible.value) (bannerAdSize.height + 16).dp else 0.dp),
            factory = { context ->
                if (AdConfig.isAdmobEnabled()) {
                    com.google.android.gms.ads.AdView(context).apply {
                        setAdSize(bannerAdSize)
                        adUnitId = context.getString(R.string.banner_ad_id_admob)
                        loadAd(com.google.android.gms.ads.AdRequest.Builder().build())
                        adListener = object : com.google.android.gms.ads.AdListener() {
                            override fun onAdLoaded() {}
                            // A load failure is the only event that changes the UI: it collapses
                            // the banner slot.
                            override fun onAdFailedToLoad(adError: com.google.android.gms.ads.LoadAdError) {
                                isVisible.value = false
                            }
                        }
                    }
                } else {
                    BannerAdView(context).apply {
                        // The Yandex size comes from the view's width, which is still 0 inside the
                        // factory, so getBannerWidth falls back to the screen width.
                        setAdSize(getAdaptiveBannerSize(context, this))
                        setAdUnitId(context.resources.getString(R.string.banner_ad_id_yandex))
                        loadAd(AdRequest.Builder().build())
                    }
                }
            },
            // A banner that leaves the screen is destroyed; coming back composes a new one.
            onRelease = { banner ->
                (banner as? com.google.android.gms.ads.AdView)?.destroy()
                (banner as? BannerAdView)?.destroy()
            }
        )
    }
}

/**
 * Stacks the given content above BannerView. The weighted row takes all the height the banner
 * leaves, which keeps the banner at the bottom.
 */
@Composable
fun ContentAndBannerScreen(
    modifier: Modifier = Modifier,
    mainScreenContent: @Composable () -> Unit,
) {
    Column(
        modifier = modifier.background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Row(modifier = Modifier.weight(1f).fillMaxWidth()) {
            mainScreenContent()
        }
        BannerView()
    }
}

/**
 * Full-size overlay with a centered spinner. Its empty click handler absorbs taps, so the content
 * underneath can't be clicked while loading.
 */
@Composable
private fun LoadingInProgress() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable {}
    ) {
        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
    }
}

/**
 * Root of the main screen. It recomposes on each new state and reads both the state type and its
 * loading and errorMessage values.
 */
@Composable
fun MainComposable(
    mainViewModel: MainViewModel,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val state = mainViewModel.state.collectAsStateWithLifecycle()
    val listState = rememberLazyGridState()
    val errorMessage = state.value.errorMessage.value
    // A pending error is shown once as a short toast during composition.
    if (errorMessage != null) {
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
        // Without this call, each recomposition that still read the same message would show the
        // toast again.
        mainViewModel.clearError()
    }
    // Only Initial, ShowingFilterBackground and Saved produce anything. Any other state leaves
    // this composable empty, with no banner.
    when (state.value) {
        MainViewState.Initial -> {
            ContentAndBannerScreen(
                modifier = modifier,
                mainScreenContent = {
                    Box {
                        WallpaperList(
                            mainListItems = mainViewModel.items,
                            listState = listState,
                            onMainListItemClicked = mainViewModel::onMainListItemClicked,
                        )
                        // Comparing with true treats a null loading value as not loading. The
                        // spinner is drawn over the list inside the same Box.
                        if (state.value.loading.value == true) {
                            LoadingInProgress()
                        }
                    }
                })
        }
        is MainViewState.ShowingFilterBackground -> {
            ContentAndBannerScreen(
                modifier = modifier,
                mainScreenContent = {
                    Box {
                        FilterImage(
                            mainViewModel,
                            state.value as MainViewState.ShowingFilterBackground,
                            onResetFilter = mainViewModel::resetFilter
                        )
                        if (state.value.loading.value == true) {
                            LoadingInProgress()
                        }
                    }
                })
        }
        // The effect starts the settings screen once when the state becomes Saved, not on every
        // recomposition while it stays Saved.
        MainViewState.Saved -> LaunchedEffect(Unit) {
            val launchSecondActivityIntent = Intent(context, WallpaperSettingsActivity::class.java)
            // With FLAG_ACTIVITY_CLEAR_TOP, if the settings activity is already in the task, the
            // activities above it are removed rather than another instance being stacked on top.
            launchSecondActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(launchSecondActivityIntent)
        }
        else -> {}
    }
}

/**
 * Native ad cell. AdFetcher's shared instance builds the view from the layout for the enabled SDK.
 */
@Composable
fun NativeAdItem() {
    if (AdConfig.isAdmobEnabled())
        AndroidView(
            factory = { context ->
                AdFetcher.getInstance().createNativeAdView(context, R.layout.native_ad_item_admob)
            },
            modifier = Modifier.padding(8.dp)
        )
    else {
        // This branch casts the context to Activity, so it must be one. It also fills the cell and
        // draws a rounded surface background behind the ad.
        AndroidView(
            factory = { context ->
                AdFetcher.getInstance().createNativeAdView(context as Activity, R.layout.native_ad_item_yandex)
            },
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp)
                .background(
                    MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp)
                )
        )
    }
}

/**
 * Card that shows one wallpaper drawable at full width. The defaults let it render in previews,
 * and with a null onClick a tap does nothing.
 */
@Composable
fun WallpaperItem(
    onClick: ((MainListItem, Activity) -> Unit)? = null,
    item: Wallpaper = Wallpaper(R.drawable.wallpaper_1)
) {
    val context = LocalContext.current
    Card(modifier = Modifier
        .clickable {
            // The item and the hosting Activity are passed on. The cast requires an Activity
            // context.
            if (onClick != null) {
                onClick(item, context as Activity)
            }
        }
        .padding(8.dp)) {
        Image(
            painter = painterResource(item.resId),
            contentDescription = "wallpaper",
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
    }
}

/**
 * Single-column lazy grid of main list items, clipped with rounded bottom corners. The caller's
 * listState keeps the scroll position across recompositions.
 */
@Composable
fun WallpaperList(
    modifier: Modifier = Modifier,
    mainListItems: List<MainListItem>,
    listState: LazyGridState = LazyGridState(),
    onMainListItemClicked: (MainListItem, Activity) -> Unit,
) {
    // An empty list composes nothing, not even the background or padding.
    if (mainListItems.isEmpty()) {
        return
    }
    LazyVerticalGrid(
        columns = GridCells.Fixed(1),
        modifier = modifier
            .padding(bottom = 8.dp)
            .clip(RoundedCornerShape(bottomEnd = 16.dp, bottomStart = 16.dp))
            .background(ContentBackground),
        state = listState,
        contentPadding = PaddingValues(8.dp),
    ) {
        // The index is unused. Each item is drawn according to its runtime type, and any type not
        // matched below gives an empty cell.
        itemsIndexed(mainListItems) { _, item ->
            when (item) {
                is AddMore -> {
                    // No view model is passed here, so AddMorePhotosItem obtains its own through
                    // viewModel(). Its clicks don't go through onMainListItemClicked.
                    AddMorePhotosItem()
                }
                is NativeAd -> {
                    // When hasNativeAds() is false, the NativeAd entry still takes a grid slot but
                    // draws nothing.
                    if (AdFetcher.getInstance().hasNativeAds())
                        NativeAdItem()
                }
                is Wallpaper -> {
                    WallpaperItem(
                        onClick = onMainListItemClicked,
                        item = item
                    )
                }
                else -> {}
            }
        }
    }
}

/**
 * Converts the banner width from pixels to dp for BannerAdSize.stickySize. For example, 1080 px at
 * density 2.625 is 411.43, which rounds to 411 dp.
 */
private fun getAdaptiveBannerSize(context: Context, bannerAdView: BannerAdView): BannerAdSize {
    val displayMetrics = context.resources.displayMetrics
    val density = displayMetrics.density
    val adWidthPixels = getBannerWidth(context, bannerAdView).toFloat()
    val adWidth = (adWidthPixels / density).roundToInt()
    return BannerAdSize.stickySize(context, adWidth)
}

/**
 * Returns the view's width in pixels, or the screen width when the view has no width yet.
 */
private fun getBannerWidth(context: Context, bannerAdView: BannerAdView): Int {
    var width = bannerAdView.width
    if (width == 0) {
        bannerAdView.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                bannerAdView.viewTreeObserver.removeOnPreDrawListener(this)
                width = bannerAdView.width
                return true
            }
        })
    }
    // A view that hasn't been laid out, such as one just created in the AndroidView factory,
    // reports 0 here. The display's full pixel width is used instead.
    if (width == 0)
        width = context.resources.displayMetrics.widthPixels
    return width
}

/**
 * Width divided by height of the painter's intrinsic size. For example, a 1080×1920 drawable gives
 * 0.5625.
 */
@Composable
fun getAspectRatio(painter: Painter) =
    painter.intrinsicSize.width / painter.intrinsicSize.height

/**
 * Fixed sample list with one Wallpaper, NativeAd and AddMore each, plus a second wallpaper, so
 * every branch of WallpaperList can be seen.
 */
@Composable
fun getMockupMainListOfItems(): List<MainListItem> {
    return listOf(
        Wallpaper(R.drawable.wallpaper_2),
        NativeAd(),
        Wallpaper(R.drawable.wallpaper_1),
        AddMore()
    )
}
