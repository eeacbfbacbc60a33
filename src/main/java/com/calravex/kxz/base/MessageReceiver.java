/*
 * Broadcast receiver whose onReceive only fetches the incoming intent's extras bundle.
 */
package com.calravex.kxz.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getExtras();
    }
}
