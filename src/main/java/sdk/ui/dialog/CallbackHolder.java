/*
 * Static instance slot plus one InitCallBack field; both are plain public fields with no logic.
 */
package sdk.ui.dialog;

import com.fenlevo.neosdk.callback.InitCallBack;

public class CallbackHolder {
    public InitCallBack initCallBack;
    public static CallbackHolder instance;
}
