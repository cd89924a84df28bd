/*
 * Wraps the WallpaperColors constructor in a static method that takes primary, secondary and
 * tertiary colors in that order.
 */
package app.ads;

import android.app.WallpaperColors;
import android.graphics.Color;

public abstract class WallpaperColorsFactory {
    public static WallpaperColors newWallpaperColors(Color primaryColor, Color secondaryColor, Color tertiaryColor) {
        return new WallpaperColors(primaryColor, secondaryColor, tertiaryColor);
    }
}
