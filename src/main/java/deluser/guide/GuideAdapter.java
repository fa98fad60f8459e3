/*
 * RecyclerView adapter for the list of deletion reasons, holding a single selected row in
 * selectedPosition and that row's option string. Each bound row shows "option.title", the
 * subtitle, a checkbox ticked only on the selected row, and a go button when the item has button
 * text plus a location or specification URL. Row and checkbox listeners change the selection; when
 * callback is set they also enable the owning activity's next button, which NextStepListener later
 * reads together with option.
 */
package deluser.guide;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.neo.neosdk.R;

import java.util.ArrayList;

public class GuideAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public ArrayList<DialogItem> items;
    /**
     * -1 means no row is selected, so no checkbox is ticked until a tap.
     */
    public int selectedPosition = -1;
    public String option;
    /**
     * Set by GuideListCallback to a CallbackWrapper; listeners cast it back to reach the activity.
     */
    public ResultMarker callback;

    public class GuideViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subTitle;
        public CheckBox checkBox;
        public Button goButton;
        public EditText subEdit;

        public GuideViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
            this.subTitle = (TextView) view.findViewById(R.id.sub_title);
            this.checkBox = (CheckBox) view.findViewById(R.id.item_cb);
            this.goButton = (Button) view.findViewById(R.id.btn_go);
            this.subEdit = (EditText) view.findViewById(R.id.sub_edit);
        }
    }

    @Override
    public int getItemCount() {
        ArrayList<DialogItem> arrayList = this.items;
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GuideViewHolder myViewHolder = (GuideViewHolder) holder;
        // getItemCount reports zero for a null list, so binding only happens with items present; a
        // null entry leaves the recycled row unchanged.
        final DialogItem selectedItem = items.get(position);
        if (selectedItem == null)
            return;

        String option = selectedItem.getOption();
        // An item with option "2" and title "Other" is shown as "2.Other".
        myViewHolder.title.setText(option + "." + selectedItem.getTitle());
        myViewHolder.checkBox.setChecked(position == this.selectedPosition);
        if (this.selectedPosition == position) {
            myViewHolder.subTitle.setVisibility(View.VISIBLE);
            myViewHolder.subEdit.setVisibility(View.GONE);
        } else {
            myViewHolder.subTitle.setVisibility(View.VISIBLE);
            myViewHolder.subEdit.setVisibility(View.GONE);
        }

        myViewHolder.subTitle.setText(selectedItem.getSubtitle());

        // Hidden when there is no button text, or when both location and specification URL are
        // empty; text "Read" with only a URL shows it.
        if (TextUtils.isEmpty(selectedItem.getButton()) || (TextUtils.isEmpty(selectedItem.getLocation())
                && TextUtils.isEmpty(selectedItem.getSpecificationUrl()))) {
            myViewHolder.goButton.setVisibility(View.GONE);
        } else {
            myViewHolder.goButton.setVisibility(View.VISIBLE);
            myViewHolder.goButton.setOnClickListener(new WebViewListener(this, selectedItem));
            myViewHolder.goButton.setText(selectedItem.getButton());
            myViewHolder.goButton.setOnClickListener(new RuleClickListener(this, selectedItem));
        }
        myViewHolder.itemView.setOnClickListener(new GuideItemSelectListener(this, position, selectedItem));
        myViewHolder.itemView.setOnClickListener(new GuideItemEnableListener(this, position, selectedItem));
        myViewHolder.checkBox.setOnClickListener(new GuideCheckBoxListener(this, position, selectedItem));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View rootView = mInflater.inflate(R.layout.layout_del_user_guide_item, parent, false);
        return new GuideViewHolder(rootView);
    }

    /**
     * items and callback stay null until GuideListCallback fills them.
     */
    public GuideAdapter(Activity activity) {
        this.activity = activity;
    }
}
