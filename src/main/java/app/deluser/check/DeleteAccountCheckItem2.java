/*
 * Checklist item whose label is the localized string under key Neo_DeleteAccount_check2, read on
 * every getText call.
 */
package app.deluser.check;

import com.fenlevo.neosdk.base.NeoLanguageData;

public class DeleteAccountCheckItem2 extends DeleteAccountCheckBase{
	public DeleteAccountCheckItem2(boolean checked) {
		super(checked);
	}
	@Override
	public String getText() {
		return NeoLanguageData.getInstance().getString("Neo_DeleteAccount_check2");
	}
}
