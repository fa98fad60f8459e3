/*
 * Holds quick-login page state: the Activity and a 10 dp spacing converted to pixels once, when
 * the instance is built.
 */
package app.login.dialog;

import android.app.Activity;
import android.util.TypedValue;

import com.fenlevo.neosdk.module.NeoManager;

public class LoginPageHolder {
	public static LoginPageHolder instance;
	public Activity activity;
	public int padding= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, NeoManager.getInstance().getContext().getResources().getDisplayMetrics());
}
