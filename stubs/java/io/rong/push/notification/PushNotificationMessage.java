/*
 * Stand-in for the RongCloud push message a notification carries: its target and sender.
 */
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The kit's class carries many more fields, such as the push content and conversation type; this
 * stub keeps only two.
 */
public class PushNotificationMessage implements Parcelable {
    private final String targetId;
    private final String senderName;

    public PushNotificationMessage(String targetId, String senderName) {
        this.targetId = targetId;
        this.senderName = senderName;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderName() {
        return senderName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetId);
        dest.writeString(senderName);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel source) {
            return new PushNotificationMessage(source.readString(), source.readString());
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
