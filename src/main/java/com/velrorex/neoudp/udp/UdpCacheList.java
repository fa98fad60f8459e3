package com.velrorex.neoudp.udp;

import java.util.ArrayList;
import java.util.List;

/**
 * Log lines waiting to be written to today's log file by NeoLogFile.writeLog. Shared by the
 * threads that log, so every access is synchronized.
 */
public class UdpCacheList {
    private static final List<String> items = new ArrayList<>();

    public static synchronized void addItem(String item) {
        items.add(item);
    }

    public static synchronized int size() {
        return items.size();
    }

    public static synchronized String getItem(int index) {
        return items.get(index);
    }

    public static synchronized void clear() {
        items.clear();
    }
}
