/*
 * Carries a finished game's result as one JSON string, endInfo, under the message tag
 * "app:GameResult". encode wraps that string as the value of an "info" key, and the byte-array
 * constructor unwraps it, so endInfo crosses the wire unparsed. getParseEndInfo later parses it
 * into an EndInfo with a room, wanfa and a list of Seat entries that the result provider displays.
 */
package org.cocos2dx.javascript.im;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@MessageTag(value = "app:GameResult", flag = 3)
public class GameResultMessage extends MessageContent {
    public String endInfo;

    public static final Parcelable.Creator<GameResultMessage> CREATOR = new Parcelable.Creator<GameResultMessage>() {
        @Override
        public GameResultMessage createFromParcel(Parcel source) {
            return new GameResultMessage(source);
        }

        @Override
        public GameResultMessage[] newArray(int size) {
            return new GameResultMessage[size];
        }
    };

    /**
     * A missing "info" key gives "", and bytes that are not JSON leave endInfo null. Both make a
     * later getParseEndInfo fail its parse and return an empty EndInfo.
     */
    public GameResultMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonStr);
            endInfo = jsonObj.optString("info", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GameResultMessage(String info) {
        endInfo = info;
    }

    public GameResultMessage(Parcel in) {
        endInfo = ParcelUtils.readFromParcel(in);
    }

    /**
     * One player's entry from the "seats" array; optString and optInt give "" and 0 for missing
     * keys.
     */
    class Seat {
        public String detail;
        public int score;
        public String avatar;
        public String ip;
        public String name;
        public String userid;
    }

    /**
     * The parsed result; seats starts as an empty list, so callers can use size() even when
     * parsing failed.
     */
    class EndInfo {
        public String roomId;
        ArrayList<Seat> seats = new ArrayList<>();
        public String wanfa;
    }

    /**
     * Always returns a new EndInfo, even on failure. A parse error stops at that point, keeps the
     * fields and seats set so far and logs the raw string.
     */
    public EndInfo getParseEndInfo() {
        EndInfo end = new EndInfo();
        try {
            JSONObject info = new JSONObject(endInfo);
            end.roomId = info.optString("room");
            end.wanfa = info.optString("wanfa");
            JSONArray seats = info.optJSONArray("seats");
            // Seats are added in array order, which decides their slot on the result card; an
            // element that is not an object throws and ends the loop early.
            if (seats != null && seats.length() > 0) {
                for (int i = 0; i < seats.length(); i++) {
                    JSONObject o = seats.getJSONObject(i);
                    Seat seat = new Seat();
                    seat.detail = o.optString("detail");
                    seat.score = o.optInt("score", 0);
                    seat.avatar = o.optString("avatar");
                    seat.ip = o.optString("ip").replace("::ffff:", "");
                    seat.name = o.optString("name");
                    seat.userid = o.optString("userid");

                    end.seats.add(seat);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("##", "" + endInfo);
        }
        return end;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sends endInfo nested as a string under "info", for example {"info":"{\"room\":\"123\"}"},
     * which the byte-array constructor reads back.
     */
    @Override
    public byte[] encode() {
        JSONObject ob = new JSONObject();
        try {
            ob.accumulate("info", endInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] result = null;
        try {
            result = ob.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            result = new byte[0];
        }
        return result;
    }

    public void setEndInfo(String endInfo) {
        this.endInfo = endInfo;
    }

    public String getEndInfo() {
        return endInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only endInfo, matching the single read in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, endInfo);
    }
}
