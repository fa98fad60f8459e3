package app.bind;

/**
 * Copies the bind manager's current input into the view.
 */
public class PhoneBindRefresher implements Runnable {
    public final PhoneRebindDialog view;

    public PhoneBindRefresher(PhoneRebindDialog view) {
        this.view = view;
    }

    @Override
    public void run() {
        BindManager mgr = BindManager.getInstance();
        // Copies the reference, so a null bindInput becomes a null oldPhone.
        view.oldPhone = mgr.bindInput;
    }
}
