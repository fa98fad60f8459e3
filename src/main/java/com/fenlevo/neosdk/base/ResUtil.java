package com.fenlevo.neosdk.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenlevo.neosdk.module.NeoManager;

import java.io.File;
import java.io.InputStream;

/**
 * Looks up the app's resources by name, and the SDK's images by asset path.
 */
public class ResUtil {
    private final Context context;

    private ResUtil(Context context) {
        this.context = context;
    }

    public static ResUtil getInstance(Context context) {
        return new ResUtil(context);
    }

    /**
     * The resource id of the given name and type ("color", "drawable", "id", ...), 0 when absent.
     */
    public int getIdentifier(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    /**
     * The string resource of that name, "" when there is none.
     */
    public String getString(String name) {
        int id = getIdentifier(name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * The dimension resource of that name in pixels.
     */
    public float getDimen(String name) {
        return context.getResources().getDimension(getIdentifier(name, "dimen"));
    }

    /**
     * The PNG image at an asset path such as "fenlevo/img/back" (the extension may be given). The
     * hot-update copy under NeoManager.SD_CARD_PATH comes first; null when neither exists.
     */
    public static Bitmap getBitmap(Context context, String path) {
        if (!path.endsWith(".png")) {
            path = path + ".png";
        }
        if (NeoManager.SD_CARD_PATH != null) {
            File file = new File(NeoManager.SD_CARD_PATH + path);
            if (file.exists()) {
                return BitmapFactory.decodeFile(file.getPath());
            }
        }
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
