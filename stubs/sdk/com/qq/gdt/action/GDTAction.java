// Stand-in for the GDT ad-conversion SDK, which can't be had here (stubs/, see README): logs each call.
package com.qq.gdt.action;

import android.util.Log;

import org.json.JSONObject;

public final class GDTAction {

    public static void logAction(String type, JSONObject params) {
        Log.i("GDTAction", type + " " + params);
    }
}
