/*
 * Attaches a vertical LinearLayoutManager and the activity's reasonAdapter to its recyclerView,
 * reaching both through the GuideListCallback's activity field.
 */
package deluser.guide;

import androidx.recyclerview.widget.LinearLayoutManager;

public class RecyclerSetupTask implements Runnable {
    public final GuideListCallback holder;

    public RecyclerSetupTask(GuideListCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Touches views, so this has to run on the UI thread.
        this.holder.activity.recyclerView.setLayoutManager(new LinearLayoutManager(this.holder.activity));
        this.holder.activity.recyclerView.setAdapter(this.holder.activity.reasonAdapter);
    }
}
