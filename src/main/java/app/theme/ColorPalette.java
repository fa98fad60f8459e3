package app.theme;

/**
 * Each getter returns a packed ARGB colour int.
 */
public interface ColorPalette {
    int getOverlayColor();
    int getTextColor();
    int getBackgroundColor();
}
