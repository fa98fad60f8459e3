/*
 * Handles Google Sign-In backed by Firebase. init initializes Firebase, looks up the web client id
 * string resource by name, and builds a sign-in client that requests an ID token and an email. The
 * hosting activity must forward its result with request code 9002 to onActivityResult, which
 * extracts the sign-in result and passes it to handleSignInResult. That method turns a success
 * into an AccountInfoImpl and reports either outcome to loginListener, which must be set
 * beforehand.
 */
package sdk.vip.login.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import sdk.vip.login.AccountInfo;
import sdk.vip.login.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginHelper implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Context given to init, used for Firebase setup and the resource lookup.
     */
    public Context context;

    /**
     * Set by the caller. Success is reported only when this is non-null.
     */
    public LoginListener loginListener;
    public static GoogleLoginHelper instance;

    /**
     * Built by init. It stays null if the client id lookup throws or yields an empty string.
     */
    public GoogleSignInClient client;
    public Activity activity;

    public void init(Context activity) {
        this.context = activity;

        try {
            FirebaseApp.initializeApp(context);

            // The resource is found by name at runtime. If no such string exists, getIdentifier
            // returns 0, getString throws, and the Throwable handler only logs it, leaving client
            // unset.
            String google_id =
                    "default_web_client_id";
            int id =
                    context.getResources()
                            .getIdentifier(google_id, "string", context.getPackageName());
            String clienId =
                    context.getResources()
                            .getString(id);

            // An empty id returns early and leaves client unset.
            if (TextUtils.isEmpty(clienId)) {
                NeoLog.e("gg,init", "clienId is null", "");
                return;
            }
            // DEFAULT_SIGN_IN plus requestIdToken and requestEmail make the returned account carry
            // an ID token for this client id and an email address.
            GoogleSignInOptions gso =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(clienId).requestEmail().build();

            //用context(和上面保持一致) 和gso 实例化一个GoogleSignInClient
            client =
                    GoogleSignIn.getClient(context, gso);
            //初始化 FirebaseAuth
            FirebaseAuth mAuth =
                    FirebaseAuth.getInstance();
            NeoLog.i("gg,init", "FirebaseAuth Google init end!", "");
        } catch (Throwable e) {
            NeoLog.w("gg,init", "Exception:", e.getLocalizedMessage());
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs; the failure is not forwarded to loginListener.
        NeoLog.w("onConnectionFailed", "onConnectionFailed", "");
    }

    public final void handleSignInResult(GoogleSignInResult result) {
        NeoLog.i("handleSignInResult", "google back：" +
                result.isSuccess()
                + "|" +
                result.getStatus()
                        .getStatusMessage(), "");

        if (
                result.isSuccess()) {
            GoogleSignInAccount acct =
                    result.getSignInAccount();
            try {
                AccountInfo info = new AccountInfoImpl();
                NeoLog.e("handleSignInResult", "######## GoogleSignInAccount tEmail:" +
                        acct.getEmail()
                        + "getUid:" +
                        acct.getId(), "");
                info.email =
                        acct.getEmail();
                // The token is stored as a JSON object string with one key, for example {"token":
                // <ID token>}; uid is the account id.
                info.token =
                        new JSONObject().put("token", acct.getIdToken())
                                .toString();//id_token
                info.uid =
                        acct.getId();
                if (
                        loginListener != null) {
                    loginListener.onLoginSuccess(info);
                }
            } catch (
                    JSONException e) {
                // Only put can throw JSONException here, and that case is reported to the listener
                // as a failed authorization.
                e.printStackTrace();
                NeoLog.w("handleSignInResult", "Authorization failed," +
                        "google" +
                        " data msg is null", e.getLocalizedMessage());
                loginListener.onLoginFailed("Authorization failed," +
                        "google" +
                        " data msg is null");
            }
        } else {

            NeoLog.w("handleSignInResult", "google" + " Status:", result.getStatus() + "");
            // An unsuccessful result reports a generic reauthorize message; the status itself is
            // only logged.
            loginListener.onLoginFailed("Authorization failed, please reauthorize!");
        }
    }


    public void onActivityResult(int requestCode, Intent data) {
        // Results with any other request code are ignored.
        if (
                requestCode ==
                        9002) {
            try {
                GoogleSignInResult result = Auth.GoogleSignInApi.
                        getSignInResultFromIntent(data);
                handleSignInResult(result);
            } catch (
                    Exception e) {
                // Any exception while extracting or handling the result is reported as a failed
                // authorization when a listener is set. This includes an exception thrown by the
                // listener's own onLoginSuccess inside handleSignInResult.
                NeoLog.w("handleSignInResult", "Authorization failed,google data msg is null", "");
                if (
                        loginListener != null) {
                    loginListener.onLoginFailed("Authorization failed," +
                            "google" +
                            " data msg is null");
                }
                e.printStackTrace();
            }
        }
    }



}
