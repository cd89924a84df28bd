/*
 * Defines how a ripple theme supplies alpha values and a default color during composition.
 * RippleDefaults derives the standard choices from a content color and a light or dark theme flag.
 */
package app.ripple;

import androidx.compose.material.ripple.RippleAlpha;
import androidx.compose.runtime.Composer;

import graphics.ColorFunctions;
import graphics.ColorValue;

public interface RippleTheme {
    RippleAlpha rippleAlpha(Composer composer, int $changed);

    long defaultColor(Composer composer, int $changed);

    final class RippleDefaults {
        static final RippleDefaults INSTANCE = new RippleDefaults();

        private RippleDefaults() {
        }

        /**
         * Dark themes always get the dark preset. Light themes choose by content luminance, and a
         * luminance above 0.5 takes the high-luminance preset.
         */
        public final RippleAlpha rippleAlphaFor(long contentColor, boolean isLightTheme) {
            if (!isLightTheme)
                return RippleAlphaPresets.darkAlpha();

            float luminance = ColorFunctions.luminance(contentColor);
            return luminance > 0.5
                    ? RippleAlphaPresets.lightHighLuminanceAlpha()
                    : RippleAlphaPresets.lightLowLuminanceAlpha();
        }

        /**
         * Only dark-theme content with luminance below 0.5 is replaced by white. Black content
         * gives white in a dark theme and stays black in a light one.
         */
        public final long defaultColorFor(long contentColor, boolean isLightTheme) {
            float luminance = ColorFunctions.luminance(contentColor);
            return !isLightTheme && luminance < 0.5
                    ? ColorValue.Companion.white()
                    : contentColor;
        }
    }

    /**
     * The shared RippleDefaults instance, which implementations reach as defaults.
     */
    RippleDefaults defaults = RippleDefaults.INSTANCE;
}
