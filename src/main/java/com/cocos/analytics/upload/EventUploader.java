/*
 * Buffers analytics events in memory, moves them into a local database, and starts a background
 * upload from there. addEvent appends an event's JSON to a pending array and schedules an
 * EventTask. A fixed-delay FlushTask and a HeartbeatTask run on the same single-thread scheduler.
 * checkAndUploadLog writes the pending events through saveRecord into the "userEvent" table. It
 * then submits an UploadTask on a separate single-thread executor when records exist and no
 * earlier upload is still running.
 */
package com.cocos.analytics.upload;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.event.Event;
import com.cocos.analytics.log.AnalyticsLog;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public final class EventUploader {
    /**
     * One thread runs the 30-second flush, the 60-second heartbeat and every per-event EventTask,
     * so none of these overlap each other.
     */
    private ScheduledExecutorService scheduler = null;
    ExecutorService uploadExecutor = null;
    /**
     * Holds the last submitted upload; checkAndUploadLog submits another only once this is null or
     * done, so at most one upload is queued at a time.
     */
    Future uploadTask = null; // Upload services and tasks.
    /**
     * Static, so one lock guards pendingEvents for every instance.
     */
    private static final Object syncLock = new Object();

    private JSONArray pendingEvents = new JSONArray(); // Moment event list.

    boolean heartbeatEnabled = false; // Does the heartbeat need to start.

    public EventUploader() {
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        // With a fixed delay, each 30-second wait starts after the previous run ends, so a slow
        // run pushes later runs back.
        this.scheduler.scheduleWithFixedDelay(new FlushTask(this), 30, 30, TimeUnit.SECONDS); // Brush pool task.
        this.scheduler.scheduleWithFixedDelay(new HeartbeatTask(this), 60, 60, TimeUnit.SECONDS);

        this.uploadExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Writes the pending events to the database and starts an upload
     * when records are waiting and no upload is running.
     */
    static void checkAndUploadLog(EventUploader uploader) {
        AnalyticsLog.debug("checkAndUploadLog");
        if (CAAgent.isInited()) {
            if (!EventDatabase.isOpen()) {
                EventDatabase.open();
            }
            // Checked again because open may fail, in which case nothing is flushed or uploaded.
            if (!EventDatabase.isOpen()) {
                AnalyticsLog.error("checkAndUploadLog, database is not open!");
            } else {
                // Flushing first lets the record count include events queued just before this
                // call.
                uploader.flushUserEvents();
                if (EventDatabase.recordCount() != 0
                        && (uploader.uploadTask == null || uploader.uploadTask.isDone())) {
                    uploader.uploadTask = uploader.uploadExecutor.submit(new UploadTask(uploader));
                }
            }
        }
    }

    /**
     * Add events to the database.
     */
    private synchronized void saveRecord(String table, String event) {
        if (!EventDatabase.isOpen()) {
            AnalyticsLog.error("addRecordToDataBase, database init failed!");
            return;
        }

        EventDatabase.insert(table, encodeUtf8(event));
    }

    private static byte[] encodeUtf8(String value) {
        byte[] out = null;
        try {
            if (value != null) {
                out = value.getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException ignore) {
        }
        return out;
    }

    /**
     * Clean out the user's events.
     */
    final void flushUserEvents() {
        if (this.pendingEvents != null) {
            synchronized (syncLock) {
                for (int i = 0; i < this.pendingEvents.length(); i++) {
                    try {
                        this.saveRecord("userEvent", this.pendingEvents.get(i).toString());
                    } catch (JSONException e) {
                        AnalyticsLog.printException(e);
                    }
                }
                // A fresh array replaces the old one even if an entry threw JSONException, so that
                // entry is logged and not retried.
                this.pendingEvents = new JSONArray();
            }
        }
    }

    public final void destroy() {
        AnalyticsLog.debug("destroy...");
        this.flushUserEvents();
        this.scheduler.shutdown();
        this.uploadExecutor.shutdown();
    }

    public final void addEvent(Event event) {
        if (this.pendingEvents != null) {
            synchronized (syncLock) {
                this.pendingEvents.put(event.toJson());

                EventTask eventTask = new EventTask(this);
                this.scheduler.execute(eventTask);
            }
        }
    }

    public final void stopHeartbeat() {
        this.heartbeatEnabled = false;
    }

    public final void startHeartbeat() {
        this.heartbeatEnabled = true;
    }
}
