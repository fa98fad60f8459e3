/*
 * Account-deletion screen with no title bar. It shows a guide list in a RecyclerView, a Next
 * button and a cancel button, whose labels come from NeoLanguageData. Next starts disabled, with
 * the neo_text_color background. The list is filled by a DelUserListTask on a worker thread; the
 * task receives the InstanceHolder singleton, this activity and a GuideListCallback bound to it.
 */
package com.fenlevo.neosdk.module.deluser;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.neo.neosdk.R;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;

import deluser.guide.GuideListCallback;
import deluser.guide.GuideAdapter;
import deluser.guide.NextStepListener;
import deluser.guide.CloseListener;
import deluser.guide.DelUserListTask;
import deluser.guide.InstanceHolder;

public class DelAccountActivity extends Activity {

    /**
     * Left public; the listeners, the callback and the task are each built with this activity
     * instance.
     */
    public RecyclerView recyclerView;
    public GuideAdapter reasonAdapter;

    public Button nextButton;
    public Button cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.act_del_account);

        recyclerView = findViewById(R.id.rv);
        nextButton = findViewById(R.id.btn_next);
        cancelButton = findViewById(R.id.btn_cancel);

        nextButton.setText(NeoLanguageData.getInstance().getString("Neo_DeleteNext"));
        cancelButton.setText(NeoLanguageData.getInstance().getString("Neo_DeleteAccount_undelete"));

        // Nothing in onCreate enables Next again, so the user cannot go on until other code turns
        // it on.
        nextButton.setEnabled(false);
        nextButton.setBackgroundColor(getResources().getColor(R.color.neo_text_color));

        nextButton.setOnClickListener(new NextStepListener(this));

        cancelButton.setOnClickListener(new CloseListener(this));

        // load the deletion guide list off the main thread
        InstanceHolder instanceHolder = InstanceHolder.getInstance();
        // Because the task runs asynchronously, the list is not yet filled when onCreate returns.
        GuideListCallback guideListCallback = new GuideListCallback(this);
        ThreadUtil.runInSubThread(new DelUserListTask(instanceHolder, this, guideListCallback));
    }
}
