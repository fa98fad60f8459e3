/*
 * Handles a tap on a row's checkbox: it moves the adapter's selection to that row, redraws the
 * previous and new rows, stores the row's option, and, when the adapter has a callback, enables
 * the activity's next button and colors it green.
 */
package deluser.guide;

import android.view.View;

import com.neo.neosdk.R;
import com.fenlevo.neosdk.module.deluser.DelAccountActivity;

public class GuideCheckBoxListener implements View.OnClickListener {

    public final int position;
    public final GuideAdapter adapter;
    public final DialogItem item;

    public GuideCheckBoxListener(GuideAdapter adapter, int position, DialogItem item) {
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
        adapter.option = this.item.getOption();
        if (adapter.callback != null) {
            // Casting to CallbackWrapper holds for the callback GuideListCallback installs;
            // another ResultMarker would throw ClassCastException.
            DelAccountActivity activity = ((CallbackWrapper) adapter.callback).callback.activity;
            activity.nextButton.setEnabled(true);
            activity.nextButton.setBackgroundColor(activity.getResources().getColor(R.color.colorMediumSeaGreen));
        }
    }
}
