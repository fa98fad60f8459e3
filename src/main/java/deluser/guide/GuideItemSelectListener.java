/*
 * Row click listener that moves the adapter's single selection to its row, redraws the previous
 * and new rows and stores the row's option, leaving the next button untouched.
 */
package deluser.guide;

import android.view.View;

public class GuideItemSelectListener implements View.OnClickListener {

    public final GuideAdapter adapter;
    public final int position;
    public final DialogItem item;

    public GuideItemSelectListener(GuideAdapter adapter, int position, DialogItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        GuideAdapter adapter = this.adapter;
        int oldPosition = adapter.selectedPosition;
        adapter.selectedPosition = this.position;
        // Redrawing the old row clears its checkbox, since binding ticks only selectedPosition.
        adapter.notifyItemChanged(oldPosition);
        adapter.notifyItemChanged(this.position);
        adapter.option = this.item.getOption();
    }
}
