package app.shield.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.fenlevo.neosdk.base.NeoUtils;

import java.security.MessageDigest;

/**
 * The app's signing certificate as requests carry it: hashValue (Base64 SHA-1 key hash) and
 * md5Value (hex MD5). Each is "" when the certificate can't be read.
 */
public class SignatureUtil {

    private static byte[] signature(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
    }

    public static String getHashValue(Context context) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA");
            return Base64.encodeToString(digest.digest(signature(context)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMd5Value(Context context) {
        try {
            return NeoUtils.getSignValidString(signature(context));
        } catch (Exception e) {
            return "";
        }
    }
}
