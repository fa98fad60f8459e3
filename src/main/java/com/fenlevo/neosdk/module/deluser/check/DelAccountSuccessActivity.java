/*
 * Shows the outcome of a deletion request. It reads applicationNo, dayNum and csEmail from the
 * Intent and logs the player out through NeoSDK as soon as the screen is created. It then fills
 * three text views from NeoLanguageData strings, putting applicationNo in place of "xxx" in the
 * first.
 */
package com.fenlevo.neosdk.module.deluser.check;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.neo.neosdk.R;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class DelAccountSuccessActivity extends Activity {

    public String applicationNo ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_del_account_success);

        applicationNo = getIntent().getStringExtra("applicationNo");
        // Falls back to 0 when the Intent carries no dayNum.
        int  dayNum = getIntent().getIntExtra("dayNum",0);
        String csEmail = getIntent().getStringExtra("csEmail");
        NeoLog.d("wendjia：" + applicationNo);

        // 登出
        NeoSDK.getInstance().logout();
        ((TextView)findViewById(R.id.success_info)).setText((""+ NeoLanguageData.getInstance().getString("Neo_DeleteAccount_SucssInfo")).replaceAll("xxx", applicationNo));
        ((TextView)findViewById(R.id.Neo_DeleteAccount_SucssInfo_Desc)).setText((""+ NeoLanguageData.getInstance().getString("Neo_DeleteAccount_SucssInfo_Desc1")));
        ((TextView)findViewById(R.id.Neo_DeleteAccount_SucssInfo_Desc2)).setText((""+ NeoLanguageData.getInstance().getString("Neo_DeleteAccount_SucssInfo_Desc2")));
    }
}
