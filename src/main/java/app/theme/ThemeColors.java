/*
 * Provides a built-in palette plus an active-palette slot that starts null. Each getter parses its
 * hex string again on every call.
 */
package app.theme;

import android.graphics.Color;

public class ThemeColors {
    public static ColorPalette defaultPalette = new ColorPalette() {
        @Override
        public int getBorderColor() {
            // With eight hex digits, the first two are alpha, and here alpha is zero, so the color
            // is fully transparent.
            return Color.parseColor("#00000000");
        }
        @Override
        public int getTextColor() {
            return Color.parseColor("#ffffff");
        }
        @Override
        public int getBackgroundColor() {
            return Color.parseColor("#00000000");
        }
    };
    public static ColorPalette activePalette;

}
