/*
 * Runnable posted by LoginResultCallback that dismisses the dialog held by the originating
 * LoginButtonListener. Any exception, such as one from a null dialog, is printed and swallowed.
 */
package app.bind.dialog;

public class DismissDialogTask implements Runnable {

    public final LoginResultCallback callback;

    public DismissDialogTask(LoginResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.owner.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
