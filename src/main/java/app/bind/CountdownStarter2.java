/*
 * Starts a three-second countdown on PhoneRebindDialog's get-code button. The button is disabled
 * and shows the seconds left, then is enabled again with its plain label when the timer ends.
 */
package app.bind;

import android.os.CountDownTimer;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class CountdownStarter2 implements Runnable{
	
	public final PhoneRebindDialog owner;

	public CountdownStarter2(PhoneRebindDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.countdownSeconds = 3;

		// An existing timer is cancelled and its onFinish is called directly, so the button is
		// reset before the new timer replaces it.
		if(owner.countDownTimer != null){
			owner.countDownTimer.cancel();
			owner.countDownTimer.onFinish();
		}
		try {
			// The duration is countdownSeconds times 1000, here 3000 ms, with a tick every 1000
			// ms.
			owner.countDownTimer = new CountDownTimer(owner.countdownSeconds * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					NeoLog.e("onTick millisUntilFinished:"+ millisUntilFinished);
					try {
						String refreshLabel = NeoLanguageData.getInstance().getString("Neo_refreshcode");
						refreshLabel += "";
						owner.getCodeButton.setEnabled(false);
						// Integer division truncates, so 2500 ms remaining shows as (2).
						owner.getCodeButton.setText(refreshLabel + "(" + millisUntilFinished / 1000 + ")");
					} catch (Exception e) {
						NeoLog.e("onTick Exception:"+e.getLocalizedMessage());
					}

				}

				@Override
				public void onFinish() {
					NeoLog.e("onTick onFinish!");
					try {
						String refreshLabel = NeoLanguageData.getInstance().getString("Neo_refreshcode");
						refreshLabel += "";
						owner.getCodeButton.setEnabled(true);
						owner.getCodeButton.setText(refreshLabel);
					} catch (Exception e) {
						NeoLog.e("onFinish Exception:"+e.getLocalizedMessage());
					}
				}
			};
			owner.countDownTimer.start();
		} catch (Exception e) {
			NeoLog.e("neo bind is Exception:" + e.getLocalizedMessage());
		}
	}
}
