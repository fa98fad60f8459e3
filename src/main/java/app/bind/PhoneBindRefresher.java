package app.bind;

/**
 * Copies the bind manager's current input into the view.
 */
public class PhoneBindRefresher implements Runnable {
    public final PhoneBindView view;

    public PhoneBindRefresher(PhoneBindView view) {
        this.view = view;
    }

    @Override
    public void run() {
        BindManager mgr = BindManager.getInstance();
        // Copies the reference, so a null bindInput becomes a null oldPhoneNumber.
        view.oldPhoneNumber = mgr.bindInput;
    }
}
