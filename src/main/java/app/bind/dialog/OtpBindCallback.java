/*
 * Receives the OTP binding data as a JSON string and opens OtpBindActivity with it. The response's
 * authUrl is passed on under the extra name imgUrl, while name and secret keep their keys.
 */
package app.bind.dialog;

import android.content.Intent;

import com.fenlevo.neosdk.module.bind.otp.OtpBindActivity;

import app.core.util.for_.class_.Callback2;

import org.json.JSONObject;

public class OtpBindCallback implements Callback2 {
    public final OtpBindHolder holder;

    public OtpBindCallback(OtpBindHolder OtpBindHolder) {
        holder = OtpBindHolder;
    }

    @Override
    public void accept(Object anyParam) {
        String data = (String) anyParam;
        try {
            // Malformed JSON or a missing key throws into the catch, which only prints the stack
            // trace, so no activity starts.
            JSONObject jsonObject = new JSONObject(data);
            String imgUrl = jsonObject.getString("authUrl");
            String name = jsonObject.getString("name");
            String secret = jsonObject.getString("secret");
            Intent otpIntent = new Intent(holder.outer.activity, OtpBindActivity.class);
            otpIntent.putExtra("imgUrl", imgUrl);
            otpIntent.putExtra("name", name);
            otpIntent.putExtra("secret", secret);
            holder.outer.activity.startActivity(otpIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
