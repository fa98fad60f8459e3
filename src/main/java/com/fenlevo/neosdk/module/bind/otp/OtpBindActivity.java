/*
 * Activity with no title bar that shows OTP binding details taken from intent extras: an image
 * that Glide loads from the imgUrl extra, the secret key and the user name. Copy, back and next
 * clicks are handled by separate listener classes, each built with this activity.
 */
package com.fenlevo.neosdk.module.bind.otp;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.neo.neosdk.R;
import com.fenlevo.neosdk.base.ResUtil;

import app.bind.otp.CopyFirstKeyListener;
import app.bind.otp.CopySecondKeyListener;
import app.bind.otp.OtpBindClickListener;
import app.bind.otp.OtpBindFinishListener;

public class OtpBindActivity extends FragmentActivity {

    /**
     * Set from the imgUrl, secret and name extras in onCreate; a missing extra leaves its field
     * null.
     */
    public String imageUrl;
    public String secret;
    public String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_opt_info);

        imageUrl = this.getIntent().getStringExtra("imgUrl");
        userName = this.getIntent().getStringExtra("name");
        secret = this.getIntent().getStringExtra("secret");

        TextView tvName = findViewById(R.id.tv_userName);
        TextView tvKey = findViewById(R.id.tv_key);
        TextView copyUserName = findViewById(R.id.tv_copy_username);
        TextView copyKey = findViewById(R.id.tv_copy_key);

        ImageView iv_img = findViewById(R.id.iv_img);
        Glide.with(this).load(imageUrl).into(iv_img);

        // The key's copy label gets CopyFirstKeyListener, while the user-name label gets
        // CopySecondKeyListener.
        copyKey.setOnClickListener(new CopyFirstKeyListener(this));
        copyUserName.setOnClickListener(new CopySecondKeyListener(this));

        tvKey.setText(secret);
        tvName.setText(userName);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setBackground(new BitmapDrawable(getResources(), ResUtil.getBitmap(this, "fenlevo/img/back")));

        iv_back.setOnClickListener(new OtpBindFinishListener(this));

        Button next = findViewById(R.id.next);
        next.setOnClickListener(new OtpBindClickListener(this));
    }
}
