/*
 * Lazily creates a BindTaskFactory on the first getInstance call and returns that stored instance
 * afterwards.
 */
package app.bind.otp;

public class BindTaskFactory {

    public static BindTaskFactory instance;

    public static BindTaskFactory getInstance(){
        if (instance == null) {
            instance = new BindTaskFactory();
        }
        return instance;
    }

}
