/*
 * Click handler for the bind button that stops when NeoUtils.onCheck with "toBind" returns true,
 * the reverse of the claim handler's test. Otherwise it posts a BindDialogShower, built from the
 * dialog, its activity, the game data and the channel, to the activity's UI thread.
 */
package app.bind;

import android.app.Activity;
import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.data.GameData;

/**
 * Opens the bind dialog on the UI thread when the bind button is clicked.
 */
public class ToBindClickListener implements View.OnClickListener {
    public final BindPhoneDialog view;
    public final GameData gameData;
    public final String channel;

    public ToBindClickListener(BindPhoneDialog view, GameData data, String channel) {
        this.view = view;
        this.gameData = data;
        this.channel = channel;
    }

    @Override
    public void onClick(View v) {
        if (NeoUtils.onCheck("toBind", view.activity, true)) {
            return;
        }
        final Activity activity = view.activity;
        final GameData data = gameData;
        final String ch = channel;
        activity.runOnUiThread(new BindDialogShower(view, activity, data, ch));
    }
}
