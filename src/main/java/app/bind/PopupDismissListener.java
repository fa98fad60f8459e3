/*
 * Restores the dropdown arrow image on BindView.emailDropdown whenever the popup closes, undoing
 * the dropup image that ShowChoicePopupClickListener sets on opening. This happens whether the
 * popup closes by a pick or by an outside tap.
 */
package app.bind;

import android.graphics.drawable.BitmapDrawable;
import android.widget.PopupWindow;

import com.fenlevo.neosdk.base.ResUtil;

public class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final BindView panel;

    public PopupDismissListener(BindView panel) {
        this.panel = panel;
    }

    @Override
    public void onDismiss() {
        panel.emailDropdown.setBackground(new BitmapDrawable(panel.activity.getResources(), ResUtil.getBitmap(panel.activity, "fenlevo/img/dropdown")));
    }
}
