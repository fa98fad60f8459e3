/*
 * Declares an empty class with no fields or methods.
 */
package app.shield.download;

public class Placeholder {


}
