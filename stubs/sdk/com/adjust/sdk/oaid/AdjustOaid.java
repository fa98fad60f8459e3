// Stand-in for Adjust's OAID plug-in (com.adjust.sdk.oaid.AdjustOaid): keeps whether the OAID is to be read.
package com.adjust.sdk.oaid;

import android.content.Context;

public class AdjustOaid {
    public static boolean readOaid;

    public static void readOaid(Context context) {
        readOaid = true;
    }

    public static void doNotReadOaid() {
        readOaid = false;
    }
}
