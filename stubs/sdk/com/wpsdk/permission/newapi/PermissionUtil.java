// Stand-in for the permission helper com.wpsdk.permission.newapi.PermissionUtil: checks each asked
// permission with the Context's checkSelfPermission and reports granted and denied through the callback.
package com.wpsdk.permission.newapi;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PermissionUtil {

    public interface PermissionCallback {
        void onPermissionResult(List<String> grantedList, List<String> deniedList, List<String> neverAskAgainList);
    }

    /** tips are the texts of the helper's own dialogs and permissions maps each permission to its tip. */
    public static void requestPermission(Activity activity, boolean showTips, String[] tips,
                                         LinkedHashMap<String, String> permissions, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions.keySet()) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        callback.onPermissionResult(granted, denied, new ArrayList<String>());
    }
}
