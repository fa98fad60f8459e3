package invite.task;

import com.fenlevo.neosdk.callback.InvitePeopleCallBack;

/**
 * Carries an error for an InvitePeopleCallBack. reCheckListData posts it to the UI thread, where
 * run delivers it.
 */
public class InvitePeopleErrorTask implements Runnable {
    public final InvitePeopleCallBack callback;
    public final int errorCode;
    public final String errorMsg;

    public InvitePeopleErrorTask(final InviteManager manager, final InvitePeopleCallBack callback, final int errorCode, final String errorMsg) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public void run() {
        this.callback.onError(this.errorCode, this.errorMsg);
    }
}
