package app.deluser.check;

import com.fenlevo.neosdk.module.deluser.check.DelAccountCheckActivity;

/**
 * Finishes the finisher's activity when run; target and its activity must be non-null.
 */
public class FinishActivityRunnable implements Runnable {
    public final DelAccountCheckActivity.DelAccountCheckFinisher target;
    public FinishActivityRunnable(DelAccountCheckActivity.DelAccountCheckFinisher target) {
        this.target = target;
    }
    @Override
    public void run() {
        this.target.activity.finish();
    }
}
