/*
 * Receives the reason list as a JSON string, parses it with Gson into DialogItems, puts a new
 * GuideAdapter on the activity with a CallbackWrapper pointing back here, and posts
 * RecyclerSetupTask to the UI thread. A non-string argument or unparsable JSON only prints a stack
 * trace, before the activity's adapter is replaced.
 */
package deluser.guide;

import com.google.gson.Gson;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.module.deluser.DelAccountActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.core.util.for_.class_.Callback2;

public class GuideListCallback implements Callback2 {
    public final DelAccountActivity activity;

    public GuideListCallback(DelAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object object) {
        String result = (String) object;
        try {
            Gson gson = new Gson();
            Type type = new GuideListTypeToken(this).getType();
            // A null or empty string parses to null items, which the adapter shows as no rows.
            ArrayList<DialogItem> items = gson.fromJson(result, type);

            this.activity.reasonAdapter = new GuideAdapter(this.activity);
            GuideAdapter adapter = this.activity.reasonAdapter;
            adapter.callback = new CallbackWrapper(this);
            adapter.items = items;

            ThreadUtil.runInUiThread(new RecyclerSetupTask(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
