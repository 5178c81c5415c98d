package com.cyverex.recchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyverex.recchat.Services.MyService;

/**
 * Starts MyService when this receiver gets a broadcast; the receiver does not check the intent's
 * action.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context,MyService.class));
    }
}
