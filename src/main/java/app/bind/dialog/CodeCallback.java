/*
 * Result callback for a BindDialog: whatever string arrives, it posts an EnableButtonTask to the
 * UI thread, which re-enables the owner's bind button.
 */
package app.bind.dialog;

import com.fenlevo.neosdk.base.baseutils.ThreadUtil;

import app.core.util.for_.class_.Callback2;

public class CodeCallback implements Callback2 {

    public final BindDialog owner;

    public CodeCallback(BindDialog owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object o) {
        String res = (String) o;
        ThreadUtil.runInUiThread(new EnableButtonTask(this));
    }

}
