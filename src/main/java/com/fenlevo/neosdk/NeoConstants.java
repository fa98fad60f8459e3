package com.fenlevo.neosdk;

public class NeoConstants {
    /**
     * Whether the flag bit is set in flags (bind types: 1 email, 2 phone, 3 both).
     */
    public static boolean has(int flags, int bit) {
        return (flags & bit) == bit;
    }
}
