/*
 * Row click listener that makes its row the adapter's only selection, redraws the old and new
 * rows, records the row's option, and turns on the activity's next button in green once the
 * adapter has a callback to reach it.
 */
package deluser.guide;

import android.view.View;

import com.neo.neosdk.R;
import com.fenlevo.neosdk.module.deluser.DelAccountActivity;

public class GuideItemEnableListener implements View.OnClickListener {

    public final int position;
    public final DialogItem item;
    public final GuideAdapter adapter;

    public GuideItemEnableListener(GuideAdapter adapter, int position, DialogItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        GuideAdapter adapter = this.adapter;
        int oldPosition = adapter.selectedPosition;
        adapter.selectedPosition = this.position;
        adapter.notifyItemChanged(oldPosition);
        adapter.notifyItemChanged(this.position);
        // option is what NextStepListener forwards, so it must change together with
        // selectedPosition.
        adapter.option = this.item.getOption();
        if (adapter.callback != null) {
            DelAccountActivity activity = ((CallbackWrapper) adapter.callback).callback.activity;
            activity.nextButton.setEnabled(true);
            activity.nextButton.setBackgroundColor(activity.getResources().getColor(R.color.colorMediumSeaGreen));
        }
    }
}
