package com.albelix.myfitapplib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.albelix.utils.EventSourceType;
import com.albelix.utils.KinesisEventLog;

/**
 * Counts started activities to tell when the app comes to the foreground (AppOpen) and when it
 * leaves it (AppClose); each is logged as a Kinesis event, and the saved events are submitted
 * when the app leaves the foreground.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private int started = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            log(KinesisEventLog.ServerLogEventType.APP_OPEN).save();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            KinesisEventLog event = log(KinesisEventLog.ServerLogEventType.APP_CLOSE);
            event.save();
            event.submit();
        }
    }

    private KinesisEventLog log(KinesisEventLog.ServerLogEventType type) {
        KinesisEventLog event = new KinesisEventLog();
        event.addHeaderParam("sourceTypeId", EventSourceType.NATURAL.getValue());
        event.addHeaderParam("eventType", type.getValue());
        event.addHeaderParam("sourceId", null);
        return event;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
