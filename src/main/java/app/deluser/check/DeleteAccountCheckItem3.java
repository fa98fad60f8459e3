/*
 * Checklist item whose label is the localized string under key Neo_DeleteAccount_check3, read on
 * every getText call.
 */
package app.deluser.check;

import com.fenlevo.neosdk.base.NeoLanguageData;

public class DeleteAccountCheckItem3 extends DeleteAccountCheckBase{
	public DeleteAccountCheckItem3(boolean checked) {
		super(checked);
	}
	@Override
	public String getText() {
		return NeoLanguageData.getInstance().getString("Neo_DeleteAccount_check3");
	}
}
