/*
 * Shows a short success toast on the activity held by holder.outer and then finishes that
 * activity.
 */
package app.bind.dialog;

import android.widget.Toast;

public class BindSuccessRunnable implements Runnable {
    public final BindSuccessHolder holder;

    public BindSuccessRunnable(BindSuccessHolder bindSuccessHolder) {
        holder = bindSuccessHolder;
    }

    @Override
    public void run() {
        Toast.makeText(holder.outer.activity, "绑定成功", Toast.LENGTH_SHORT).show();
        holder.outer.activity.finish();
    }
}
