/*
 * Small working replacement for AppChecker of the com.rvalerio.fgchecker library, which no
 * registry here serves; it holds only what MyService calls. Every timeout milliseconds it hands
 * the listener, on the main thread, the package of the latest MOVE_TO_FOREGROUND event that
 * UsageStatsManager reports, or null while there has been none.
 */
package com.rvalerio.fgchecker;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppChecker {
    private Listener listener;
    private int timeout = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable check;
    private long since;
    private String foreground;

    public interface Listener {
        void onForeground(String packageName);
    }

    public AppChecker whenAny(Listener listener) {
        this.listener = listener;
        return this;
    }

    public AppChecker timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public void start(Context context) {
        stop();
        final UsageStatsManager usageStatsManager =
                (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        check = new Runnable() {
            @Override
            public void run() {
                // Only the events since the previous check are read; the latest one seen is kept.
                long now = System.currentTimeMillis();
                UsageEvents events = usageStatsManager.queryEvents(since, now);
                UsageEvents.Event event = new UsageEvents.Event();
                while (events != null && events.hasNextEvent()) {
                    events.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
                        foreground = event.getPackageName();
                }
                since = now;
                if (listener != null)
                    listener.onForeground(foreground);
                handler.postDelayed(this, timeout);
            }
        };
        handler.post(check);
    }

    public void stop() {
        if (check != null)
            handler.removeCallbacks(check);
        check = null;
    }
}
