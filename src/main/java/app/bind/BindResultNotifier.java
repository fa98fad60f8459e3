/*
 * Carries a result code and message and, when run, passes both to the IBind callback's onFail on
 * whichever thread runs it.
 */
package app.bind;

import com.fenlevo.neosdk.callback.IBind;

public class BindResultNotifier implements Runnable{
	public final int code;
	public final String message;
	public final IBind callback;

	public BindResultNotifier(BindManager manager, IBind callback, int code, String message) {
		this.callback = callback;
		this.code = code;
		this.message = message;
	}

	@Override
	public void run() {
		callback.onFail(code, message);
	}
}
