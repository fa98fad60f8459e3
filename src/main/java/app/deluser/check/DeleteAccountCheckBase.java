/*
 * Abstract delete-account checklist item: a public checked flag, plus label text that defaults to
 * null.
 */
package app.deluser.check;

public abstract class DeleteAccountCheckBase {
	public boolean checked;
	public DeleteAccountCheckBase(boolean checked) {
		this.checked = checked;
	}
	public String getText() {
		return null;
	}
}
