/*
 * Stand-in for the Agora voice SDK 3.x engine: the voice server and the device's audio are not
 * here. It keeps the channel, role, mute, speaker and audio-mixing state and answers from it
 * (0 for done, a negative code for a refused call) and tells the handler of joins and leaves.
 */
package io.agora.rtc;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;

public class RtcEngine {
    public static final int ERR_FAILED = -1;
    public static final int ERR_INVALID_ARGUMENT = -2;
    public static final int ERR_NOT_READY = -3;
    private static RtcEngine engine;
    private final IRtcEngineEventHandler handler;
    private String channel;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean muted;
    private boolean speakerphone;
    private String mixingFile;
    private int mixingDuration;
    private int mixingVolume = 100;
    private int mixingPosition;
    private long mixingStartedAt = -1;
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("no app id");
        }
        return engine = new RtcEngine(handler);
    }

    /** Releases the engine made last: its channel and audio mixing end. */
    public static void destroy() {
        if (engine != null) {
            engine.channel = null;
            engine.stopAudioMixing();
            engine = null;
        }
    }

    /**
     * The profile is ignored and 0 returned.
     */
    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        this.role = role;
        return 0;
    }

    /**
     * This stub returns 0 but never calls onAudioVolumeIndication, whereas the SDK reports speaker
     * volumes at the given interval.
     */
    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    /**
     * Unlike the SDK, which reports a join later on its own callback thread, this stub calls
     * onJoinChannelSuccess before joinChannel returns, with elapsed fixed at 0.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_FAILED;
        }
        channel = channelName;
        joinedAt = SystemClock.elapsedRealtime();
        handler.onJoinChannelSuccess(channelName, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            channel = null;
            stopAudioMixing();
            handler.onLeaveChannel(stats);
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        this.muted = muted;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        if (channel == null) {
            return ERR_NOT_READY;
        }
        speakerphone = enabled;
        return 0;
    }

    /**
     * Unlike the SDK, nothing is played here: only the file's duration is read, and loopback,
     * replace and cycle are ignored.
     */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            mixingDuration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingFile = filePath;
        mixingPosition = 0;
        mixingStartedAt = SystemClock.elapsedRealtime();
        return 0;
    }

    public int stopAudioMixing() {
        mixingFile = null;
        mixingStartedAt = -1;
        mixingPosition = 0;
        return 0;
    }

    public int pauseAudioMixing() {
        if (mixingFile == null) {
            return ERR_NOT_READY;
        }
        mixingPosition = getAudioMixingCurrentPosition();
        mixingStartedAt = -1;
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixingFile == null) {
            return ERR_NOT_READY;
        }
        if (mixingStartedAt < 0) {
            mixingStartedAt = SystemClock.elapsedRealtime();
        }
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingVolume = volume;
        return 0;
    }

    public int getAudioMixingDuration() {
        return mixingFile == null ? ERR_NOT_READY : mixingDuration;
    }

    public int getAudioMixingCurrentPosition() {
        if (mixingFile == null) {
            return ERR_NOT_READY;
        }
        long played = mixingStartedAt < 0 ? 0 : SystemClock.elapsedRealtime() - mixingStartedAt;
        return (int) Math.min(mixingDuration, mixingPosition + played);
    }

    public int setAudioMixingPosition(int pos) {
        if (mixingFile == null) {
            return ERR_NOT_READY;
        }
        if (pos < 0 || pos > mixingDuration) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingPosition = pos;
        if (mixingStartedAt >= 0) {
            mixingStartedAt = SystemClock.elapsedRealtime();
        }
        return 0;
    }
}
