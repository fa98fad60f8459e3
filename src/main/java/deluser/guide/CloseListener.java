/*
 * Click listener that ends the given DelAccountActivity by calling finish when its view is tapped.
 */
package deluser.guide;

import android.view.View;

import com.fenlevo.neosdk.module.deluser.DelAccountActivity;

public class CloseListener implements View.OnClickListener {
    public final DelAccountActivity activity;

    public CloseListener(DelAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
