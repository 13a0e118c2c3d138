/*
 * Stand-in for the JPush Android client, which no registry serves. There is no push service
 * here: setAlias records the alias this device would be reached by and logs it; no
 * notification ever arrives, so base.JPushReceiver only runs for broadcasts sent by hand.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static volatile String alias;

    private JPushInterface() {
    }

    /** Binds this device to the alias; sequence tells the caller's requests apart. */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        Log.i(TAG, "setAlias sequence=" + sequence + " alias=" + alias);
    }
}
