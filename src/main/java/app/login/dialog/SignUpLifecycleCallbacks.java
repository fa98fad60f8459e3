/*
 * Ties the login form's cleanup to the lifecycle of its host activity. The constructor captures
 * the form and its activity, only the destroyed callback acts, and the other five callbacks do
 * nothing.
 */
package app.login.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered when the sign-up form is built: once the form's activity is destroyed it removes the
 * form's layout listener from that window and unregisters itself.
 */
public class SignUpLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final LoginFormView loginPage;
    public final Activity activity;

    public SignUpLifecycleCallbacks(LoginFormView loginPage) {
        this.loginPage = loginPage;
        // The activity is captured once, so the cleanup stays bound to this activity even if the
        // form's field later changes.
        this.activity = loginPage.activity;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        // Callbacks arrive for every activity in the application, so the identity check limits
        // cleanup to the form's own activity.
        if (destroyed == activity) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(loginPage.layoutListener);
            // Unregistering here stops further callbacks and drops the application's hold on this
            // object and on the form.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
