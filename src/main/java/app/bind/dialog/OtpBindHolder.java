package app.bind.dialog;

/**
 * Hands OtpBindCallback the navigator whose activity opens OtpBindActivity after a change.
 */
public class OtpBindHolder {
    public final OtpNavigator outer;

    public OtpBindHolder(OtpNavigator outer) {
        this.outer = outer;
    }
}
