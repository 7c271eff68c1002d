/*
 * Broadcast receiver whose onReceive does nothing. It keeps a static MainActivity reference, set
 * through setListener, and a public static flag that starts false; both are shared by every
 * instance.
 */
package com.norvevex.muzee.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvevex.muzee.activities.MainActivity;

public class IncomingCall extends BroadcastReceiver {

    public static Boolean mFlag=false;
    private static MainActivity listener;

    public static void setListener(MainActivity lis){
        listener = lis;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
