/*
 * Shows a white, centred dialog titled "In Test" with the given message and an OK button, and
 * stores it in owner.updateDialog. It does nothing when the activity is missing or finishing, or
 * when the dialog in that field is already showing, so repeated posts show at most one dialog at a
 * time. Layout errors are logged rather than thrown.
 */
package gameinfo.case_.try_;

import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

/**
 * 测试对话框任务
 */
public class TestDialogTask implements Runnable {
    public final SdkInitializer owner;
    public final String message;

    public TestDialogTask(SdkInitializer sdkInitializer, String message) {
        this.owner = sdkInitializer;
        this.message = message;
    }

    @Override
    public void run() {
        if (owner.activity == null || owner.activity.isFinishing()) {
            return;
        }
        if (owner.updateDialog != null && owner.updateDialog.isShowing()) {
            return;
        }
        // The field is replaced before content is built, so if building fails, later calls find a
        // dialog that is not showing and try again.
        owner.updateDialog = new Dialog(owner.activity);
        try {
            RelativeLayout rlay = new RelativeLayout(owner.activity);
            rlay.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The 340 by 240 dp size is converted to pixels with the display density; for example,
            // 340 dp becomes 1020 px at density 3.0.
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, owner.activity.getResources().getDisplayMetrics());
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, owner.activity.getResources().getDisplayMetrics());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            owner.addTextRow(rlay, "In Test");
            owner.addDivider(rlay);
            owner.addCenteredText(rlay, message);
            owner.addOkButton(rlay, owner.updateDialog, false);
            // The width of 340 passed here matches the 340 dp width of the layout params.
            NeoUtils.setNewBackgroud(owner.activity, rlay, 340, false);
            owner.updateDialog.setContentView(rlay, params);
            owner.updateDialog.show();
        } catch (Exception ex) {
            NeoLog.e("testDialog show error:" + ex.getLocalizedMessage());
        }
    }
}
