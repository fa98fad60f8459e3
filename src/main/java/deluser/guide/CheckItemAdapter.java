/*
 * RecyclerView adapter that shows one row per DeleteAccountCheckBase, titled from getText, with
 * the go button shown only when the item's checked flag is set. The owner assigns the items list
 * directly; a null list gives zero rows.
 */
package deluser.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.deluser.check.DeleteAccountCheckBase;

import com.neo.neosdk.R;

import java.util.ArrayList;

public class CheckItemAdapter extends RecyclerView.Adapter {
    /**
     * Replaced from outside; RecyclerView only redraws after a notify call on this adapter.
     */
    public ArrayList<DeleteAccountCheckBase> items;

    public class CheckViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public Button goButton;

        public CheckViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
            this.goButton = (Button) view.findViewById(R.id.btn_go);
        }
    }

    @Override
    public int getItemCount() {
        ArrayList<DeleteAccountCheckBase> arrayList = this.items;
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CheckViewHolder checkViewHolder = (CheckViewHolder) viewHolder;
        DeleteAccountCheckBase checkBase = this.items.get(i);
        // A null entry leaves whatever title and button state the recycled holder last showed.
        if (checkBase != null) {
            checkViewHolder.title.setText(checkBase.getText());
            if (checkBase.checked) {
                checkViewHolder.goButton.setVisibility(View.VISIBLE);
            } else {
                checkViewHolder.goButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        // The parent supplies layout params while attachToRoot is false, since RecyclerView adds
        // the row itself.
        View rootView = mInflater.inflate(R.layout.layout_del_user_check_item, parent, false);
        return new CheckViewHolder(rootView);
    }
}
