/*
 * Single-method contract for setting up a component with an Android Context.
 */
package sdk.vip.login;

import android.content.Context;

public interface Initializer {
    void init(Context context);
}
