/*
 * Carries a game-invitation chat message under the message tag "app:GameInviteV2". It holds the
 * same content, avatar, name and room fields as the first invite type, plus a des string. encode
 * writes all five fields as a UTF-8 JSON object, and the byte-array constructor reads the same
 * keys back. The Parcel constructor and writeToParcel keep one shared order: content, room,
 * avatar, name, des.
 */
package org.cocos2dx.javascript.im;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "app:GameInviteV2", flag = 3)
public class GameInviteMessageContentV2 extends MessageContent {
    public String content;
    public String avatar;
    public String name;
    /**
     * The extra description field; it travels in the JSON under the key "des" and goes last in the
     * parcel.
     */
    public String des;
    public int room;

    public void setDes(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }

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
     * Writes content, room, name, avatar and des into a fresh JSON object, so each key appears
     * once.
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
            ob.accumulate("des", des);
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
     * Missing string keys, des included, become "" and a missing room becomes 0. For example,
     * bytes with only {"room":5} give room 5 and four empty strings. Bytes that are not valid JSON
     * leave every field at its Java default: null strings and room 0.
     */
    public GameInviteMessageContentV2(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonStr);
            this.content = jsonObj.optString("content", "");
            this.room = jsonObj.optInt("room");
            this.avatar = jsonObj.optString("avatar", "");
            this.name = jsonObj.optString("name", "");
            this.des = jsonObj.optString("des", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument order is room, content, avatar, name, des. Callers pass des last.
     */
    public GameInviteMessageContentV2(int room, String content, String avatar, String name,String des) {
        this.room = room;
        this.content = content;
        this.avatar = avatar;
        this.name = name;
        this.des = des;
    }

    /**
     * Android rebuilds the message from a Parcel through this creator, which calls the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<GameInviteMessageContentV2> CREATOR = new Parcelable.Creator<GameInviteMessageContentV2>() {
        @Override
        public GameInviteMessageContentV2 createFromParcel(Parcel source) {
            return new GameInviteMessageContentV2(source);
        }

        @Override
        public GameInviteMessageContentV2[] newArray(int size) {
            return new GameInviteMessageContentV2[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes, with des last. Adding a field means adding it at
     * the same position on both sides.
     */
    public GameInviteMessageContentV2(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        room = ParcelUtils.readIntFromParcel(in);
        avatar = ParcelUtils.readFromParcel(in);
        name = ParcelUtils.readFromParcel(in);
        des = ParcelUtils.readFromParcel(in);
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
        ParcelUtils.writeToParcel(dest, des);
    }
}
