package app.bind.dialog;

/**
 * Hands BindSuccessRunnable the navigator whose activity is finished after a binding.
 */
public class BindSuccessHolder {
    public final OtpNavigator outer;

    public BindSuccessHolder(OtpNavigator outer) {
        this.outer = outer;
    }
}
