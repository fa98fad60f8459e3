/*
 * Click listener for the next button: once a reason option is chosen, it starts
 * DelAccountCheckActivity with the option and the selected item's title as extras and finishes the
 * reason screen; otherwise the tap does nothing.
 */
package deluser.guide;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fenlevo.neosdk.module.deluser.DelAccountActivity;
import com.fenlevo.neosdk.module.deluser.check.DelAccountCheckActivity;

public class NextStepListener implements View.OnClickListener {
    public final DelAccountActivity activity;

    public NextStepListener(DelAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GuideAdapter adapter = this.activity.reasonAdapter;
        if (adapter != null && !TextUtils.isEmpty(adapter.option)) {
            Intent intent = new Intent(this.activity, DelAccountCheckActivity.class);
            intent.putExtra("option", this.activity.reasonAdapter.option);
            // Stays at its initial value when the selected row cannot be read, such as an
            // out-of-range selectedPosition.
            String abValue = "";
            // Looks up the selected item; a failure is only logged
            try {
                GuideAdapter adapter2 = this.activity.reasonAdapter;
                abValue = adapter2.items.get(adapter2.selectedPosition).getTitle();
            } catch (Exception e) {
                e.printStackTrace();
            }

            intent.putExtra("remark", abValue);
            this.activity.startActivity(intent);
            // Finishing removes this screen from the back stack after the check screen starts.
            this.activity.finish();
        }
    }
}
