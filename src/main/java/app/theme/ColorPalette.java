/*
 * Declares the border, text and background colors that a palette supplies.
 */
package app.theme;

public interface ColorPalette {
    int getBorderColor();
    int getTextColor();
    int getBackgroundColor();
}
