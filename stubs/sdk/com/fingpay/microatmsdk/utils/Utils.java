// Stand-in for the Fingpay micro ATM SDK (com.fingpay.microatmsdk, not served by any Maven
// registry): only the members the app and its garteto listeners call. The real SDK drives a card
// reader over Bluetooth; this one answers as a device that is not connected.
package com.fingpay.microatmsdk.utils;

import android.util.Log;

public final class Utils {
    private Utils() {
    }

    public static void logD1(String message) {
        Log.d("MicroAtmSdk", message);
    }
}
