/*
 * Shared state for share-dialog use: the callback manager, dialog, app callback and an enabled
 * flag that starts true. Each instance builds its own FacebookCallbackAdapter bound to itself, so
 * results reach this instance's callback field.
 */
package app.core.util.feature.share;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.fenlevo.neosdk.callback.NeoShareCallBack;

public class FacebookShareHandler {

    public static FacebookShareHandler instance;
    public CallbackManager callbackManager;
    public ShareDialog shareDialog;
    public NeoShareCallBack callback;
    public boolean enabled = true;

    public FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallbackAdapter(this);

}
