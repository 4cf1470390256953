/*
 * Stand-in for the iFlytek usage statistics collector (com.iflytek.sunflower), which no registry
 * serves. There is no statistics service here: events are only logged.
 */
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public class FlowerCollector {

    public static void onEvent(Context context, String eventId) {
        Log.d("FlowerCollector", "event " + eventId);
    }
}
