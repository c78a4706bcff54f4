/*
 * Runs every 60 seconds on the uploader's scheduler. Only while heartbeatEnabled is set and the
 * agent has a context does it queue a HeartbeatEvent through addEvent, like any other event.
 */
package com.cocos.analytics.upload;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.event.HeartbeatEvent;
import com.cocos.analytics.log.AnalyticsLog;

final class HeartbeatTask implements Runnable {
    private EventUploader owner;

    HeartbeatTask(EventUploader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.heartbeatEnabled) {
            AnalyticsLog.debug("send heartbeat event");
            Context context = CAAgent.sharedInstance().getContext();
            if (context != null) {
                this.owner.addEvent(new HeartbeatEvent(context));
            }
        }
    }
}
