/*
 * Carries a game-invitation chat message holding text, avatar, name and room number under the
 * message tag "app:GameInvite". encode writes the four fields as a UTF-8 JSON object, and the
 * byte-array constructor reads the same keys back, so keys on both sides must match. The Parcel
 * constructor and writeToParcel move the fields in one fixed order: content, room, avatar and then
 * name.
 */
package org.cocos2dx.javascript.im;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "app:GameInvite", flag = 3)
public class GameInviteMessageContent extends MessageContent {
    public String content;
    public String avatar;
    public String name;
    public int room;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    /**
     * Builds the wire form as JSON with keys content, room, name and avatar; the object is new, so
     * each key is set once.
     */
    @Override
    public byte[] encode() {
        JSONObject ob = new JSONObject();
        try {
            //我们约定 {"content"="this is content" } 这里的 content 代表消息内容
            ob.accumulate("content", content);
            ob.accumulate("room", room);
            ob.accumulate("name", name);
            ob.accumulate("avatar", avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If UTF-8 encoding fails, an empty array is returned instead of null.
        byte[] result = null;
        try {
            result = ob.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            result = new byte[0];
        }
        return result;
    }

    /**
     * Missing string keys become "" and a missing room becomes 0, so the bytes
     * {"content":"hi","room":12} give content "hi", room 12, avatar "" and name "". If the bytes
     * are not valid JSON, the error is printed and the fields keep Java defaults: null strings and
     * room 0.
     */
    public GameInviteMessageContent(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonStr);
            this.content = jsonObj.optString("content", "");
            this.room = jsonObj.optInt("room");
            this.avatar = jsonObj.optString("avatar", "");
            this.name = jsonObj.optString("name", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument order is room, content, avatar, name, which differs from the order the fields
     * are declared in.
     */
    public GameInviteMessageContent(int room, String content, String avatar, String name) {
        this.room = room;
        this.content = content;
        this.avatar = avatar;
        this.name = name;
    }

    /**
     * Android rebuilds the message from a Parcel through this creator, which calls the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<GameInviteMessageContent> CREATOR = new Parcelable.Creator<GameInviteMessageContent>() {
        @Override
        public GameInviteMessageContent createFromParcel(Parcel source) {
            return new GameInviteMessageContent(source);
        }

        @Override
        public GameInviteMessageContent[] newArray(int size) {
            return new GameInviteMessageContent[size];
        }
    };

    /**
     * Must read in the order writeToParcel writes: content, room, avatar, name. Reordering either
     * side shifts values into the wrong fields.
     */
    public GameInviteMessageContent(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        room = ParcelUtils.readIntFromParcel(in);
        avatar = ParcelUtils.readFromParcel(in);
        name = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, room);
        ParcelUtils.writeToParcel(dest, avatar);
        ParcelUtils.writeToParcel(dest, name);
    }
}
