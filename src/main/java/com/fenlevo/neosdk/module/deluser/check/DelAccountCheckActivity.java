/*
 * Runs the check step before an account deletion. onCreate reads the option and remark extras and
 * sets up the list and buttons with Next disabled, then asks CheckDelUserListTask for the
 * account's status. The JSON reply becomes four check items in the list, and Next is enabled only
 * when the reply's status is 1. Tapping Next either opens a login dialog or calls deleteAccount,
 * which sends option, remark and code through DelAccountTask. DelAccountCheckFinisher then opens
 * the success screen with the reply's details and closes this one, and the requesting flag shared
 * by both keeps one commit in flight.
 */
package com.fenlevo.neosdk.module.deluser.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.neo.neosdk.R;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;

import deluser.guide.CheckDelUserListTask;
import deluser.guide.CheckItemAdapter;
import deluser.guide.DelAccountTask;
import deluser.guide.InstanceHolder;
import app.deluser.check.DeleteAccountCheckBase;
import app.deluser.check.DeleteAccountCheckItem1;
import app.deluser.check.DeleteAccountCheckItem2;
import app.deluser.check.DeleteAccountCheckItem3;
import app.deluser.check.DeleteAccountCheckItem4;
import app.deluser.check.FinishActivityRunnable;
import app.deluser.check.LoginDialogRunnable;
import app.core.util.for_.class_.Callback2;

import java.util.ArrayList;

import org.json.JSONObject;

public class DelAccountCheckActivity extends Activity {
    public RecyclerView recyclerView;
    public Button cancelButton;
    public Button nextButton;
    /**
     * True from the moment deleteAccount queues a commit until the finisher has handled the reply,
     * whether it parsed or not. While it is true, deleteAccount returns at once, so repeated taps
     * on Next send one request.
     */
    public boolean requesting;

    /**
     * Taken from the launching Intent's extra of the same name in onCreate and forwarded unchanged
     * with the commit; null when the extra is absent.
     */
    public String option;
    public String remark;
    /** The code the player typed in the code dialog, sent with the commit; empty without that step. */
    public String code = "";

    public static final int DEFAULT_CODE = 0;

    private void onCancelClick(View view) {
        finish();
    }

    /**
     * Reads option, remark and code as they are at call time, so a code set after this call is not
     * sent; the reply goes to a new DelAccountCheckFinisher.
     */
    public void deleteAccount() {
        if (requesting) {
            return;
        }

        requesting = true;

        InstanceHolder instanceHolder = InstanceHolder.getInstance();
        String option = this.option;
        String remark = this.remark;
        Callback2 callback = new DelAccountCheckFinisher();
        ThreadUtil.runInSubThread(new DelAccountTask(instanceHolder, this, option, remark, code, callback));
    }

    /** Takes the commit reply: opens the success screen, then finishes this one. */
    public class DelAccountCheckFinisher implements Callback2 {
        public final DelAccountCheckActivity activity = DelAccountCheckActivity.this;

            @Override
            public void accept(Object response) {
                String jsonResponse = (String) response;
                try {
                     JSONObject jsonObject = new JSONObject(jsonResponse);
                     // A missing applicationNo, dayNum or csEmail, or a non-numeric dayNum, throws
                     // here and lands in the catch. No screen opens, but requesting is cleared so
                     // Next can be tapped again.
                     String  applicationNo = jsonObject.getString("applicationNo");
                     int dayNum = jsonObject.getInt("dayNum");
                     String csEmail = jsonObject.getString("csEmail");
                    Intent intent = new Intent(DelAccountCheckActivity.this, DelAccountSuccessActivity.class);
                    intent.putExtra("applicationNo", applicationNo);
                    intent.putExtra("dayNum", dayNum);
                    intent.putExtra("csEmail", csEmail);
                    // The success screen is started and requesting cleared before this screen's
                    // finish is posted through runInUiThread.
                    DelAccountCheckActivity.this.startActivity(intent);
                    DelAccountCheckActivity.this.requesting = false;
                    ThreadUtil.runInUiThread(new FinishActivityRunnable(this));
                } catch (Exception e) {
                    e.printStackTrace();
                    DelAccountCheckActivity.this.requesting = false;
                }
            }
    }


    /**
     * Next starts disabled, coloured neo_text_color and without a click listener; only applyStatus
     * gives it one. Labels are looked up by key in NeoLanguageData rather than taken from string
     * resources.
     */
    public final void initViews() {
        recyclerView = findViewById(R.id.rv);
        cancelButton = findViewById(R.id.btn_cancel);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setText(NeoLanguageData.getInstance().getString("Neo_DeleteNext"));

        nextButton.setEnabled(false);
        nextButton.setBackgroundColor(getResources().getColor(R.color.neo_text_color));

        cancelButton.setText(NeoLanguageData.getInstance().getString("Neo_DeleteAccount_undelete"));
        cancelButton.setOnClickListener(view -> DelAccountCheckActivity.this.onCancelClick(view));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_del_account_check);
        this.option = getIntent().getStringExtra("option");
        this.remark = getIntent().getStringExtra("remark");

        // Views are bound before loadStatus, since its reply path writes to recyclerView and
        // nextButton.
        initViews();
        loadStatus();
    }

    public final void loadStatus() {
        InstanceHolder instanceHolder = InstanceHolder.getInstance();
        Callback2<String> callback = this::showStatusList;
        ThreadUtil.runInSubThread(new CheckDelUserListTask(instanceHolder, this, callback));
    }

    /**
     * Each of passwordStatus, loginStatus, deviceStatus and newAccount becomes one item, in that
     * fixed order, marked true only for the exact value 1, so 0 or 2 both give false. Bad JSON or
     * a missing key is logged and nothing is shown, which leaves Next disabled.
     */
    private void showStatusList(String jsonResponse) {
        try {
            final JSONObject jsonObject = new JSONObject(jsonResponse);
            CheckItemAdapter adapter = new CheckItemAdapter();
            ArrayList<DeleteAccountCheckBase> items = new ArrayList<>();
            items.add(new DeleteAccountCheckItem1(1 == jsonObject.getInt("passwordStatus")));
            items.add(new DeleteAccountCheckItem2(1 == jsonObject.getInt("loginStatus")));
            items.add(new DeleteAccountCheckItem3(1 == jsonObject.getInt("deviceStatus")));
            items.add(new DeleteAccountCheckItem4(1 == jsonObject.getInt("newAccount")));
            adapter.items = items;

            // The parsed object is kept so the click handler can read status and needPassword
            // later; views are only changed inside the posted runnable.
            ThreadUtil.runInUiThread(() -> applyStatus(adapter, jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyStatus(CheckItemAdapter adapter, JSONObject jsonObject) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        try {
            // A status other than 1 leaves Next disabled, though the check list is still shown; a
            // missing status key is logged by the catch below.
            if (jsonObject.getInt("status") == 1) {
                nextButton.setEnabled(true);
                nextButton.setBackgroundColor(getResources().getColor(R.color.colorMediumSeaGreen));
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // needPassword is read from the same status reply at click time. When
                            // it is 1, the login dialog opens and no commit is sent from here.
                            if (jsonObject.getInt("needPassword") == 1) {
                                ThreadUtil.runInUiThread(new LoginDialogRunnable(DelAccountCheckActivity.this));
                                return;
                            }
                            deleteAccount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
