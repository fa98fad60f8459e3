/*
 * Callback contract receiving granted and denied permission name lists separately.
 */
package com.ixsazo.lod2.support;

import java.util.List;

public interface PermissionListener {
    void granted(List<String> grantedList);
    void denied(List<String> deniedList);
}
