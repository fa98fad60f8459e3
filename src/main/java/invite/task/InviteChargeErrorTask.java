/*
 * Carries an error code and message to an InviteChargeCallBack as a Runnable. When run, it calls
 * onError with them, and InviteManager.reCheckChargeData posts it to the UI thread.
 */
package invite.task;

import com.fenlevo.neosdk.callback.InviteChargeCallBack;

public class InviteChargeErrorTask implements Runnable {
    public final InviteChargeCallBack callback;
    public final int errorCode;
    public final String errorMsg;

    public InviteChargeErrorTask(final InviteManager manager, final InviteChargeCallBack callback, final int errorCode, final String errorMsg) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public void run() {
        this.callback.onError(this.errorCode, this.errorMsg);
    }
}
