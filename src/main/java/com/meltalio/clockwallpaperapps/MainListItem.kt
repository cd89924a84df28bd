package com.meltalio.clockwallpaperapps

/**
 * An entry of the main screen's wallpaper list.
 */
sealed class MainListItem

class Wallpaper(val resId: Int) : MainListItem()

/**
 * These are plain classes, so two entries are equal only when they are the same instance.
 */
class AddMore : MainListItem()

class NativeAd : MainListItem()
