/*
 * Click listener holding a long array fixed at construction and passing it, with the clicked view,
 * to AppHelper.handleUploadClick on each click.
 */
package gameinfo.case_.try_;

import android.view.View;

import app.core.util.for_.AppHelper;

public class ArrayClickListener implements View.OnClickListener {
    public final long[] values;

    public ArrayClickListener(SdkInitializer sdkInitializer, long[] values) {
        this.values = values;
    }

    @Override
    public void onClick(View v) {
        AppHelper.handleUploadClick(values, v);
    }
}
