/*
 * Holds a public cached string and an unset static instance field.
 */
package app.state;

import java.util.HashMap;

public class AppState {

    public String cachedValue;
    public static AppState instance;

    public AppState() {
        new HashMap<>();
    }

}
