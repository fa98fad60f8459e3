/*
 * Opens the system share chooser for an image file, aimed at one target package, through a lazily
 * created synchronized singleton that also stores a share callback. shareImage does not call that
 * callback itself; ShareCompleteTask and ShareSuccessTask read it when they run.
 */
package app.core.util.feature.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.callback.NeoShareCallBack;

import java.io.File;

public class ImageShareHelper {

    public static ImageShareHelper instance;

    public static synchronized ImageShareHelper getInstance() {
        return instance == null ? instance = new ImageShareHelper() : instance;
    }

    public NeoShareCallBack shareCallBack = null;

    public void setShareCallBack(NeoShareCallBack callBack) {
        this.shareCallBack = callBack;
    }

    public final void shareImage(Activity activity, String type,
                                 String imagePath, String packageName) {

        File file;
        Intent shareIntent;
        NeoLog.s("createImgIntent", "Share For packageName:", packageName);
        shareIntent = new Intent(Intent.ACTION_SEND);
        // setPackage limits the chooser to activities of the given package.
        shareIntent.setPackage(packageName);
        shareIntent.setType(type);
        file = new File(imagePath);
        NeoLog.i("createImgIntent", "media:" + file, "");
        Uri contentUri;
        // From Android 7.0 a file URI cannot be handed to another app, so a content URI is built
        // with the app package name plus .fileProvider as its authority. A declared provider must
        // match that authority and cover the file's path, or getUriForFile throws. The read-grant
        // flag lets the receiving app open the file.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //兼容android7.0
            contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        } else {
            contentUri = Uri.fromFile(file);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        NeoLog.i("createImgIntent", "share to :", shareIntent.getDataString());
        activity.startActivity(Intent.createChooser(shareIntent, "Share to"));

    }



}
