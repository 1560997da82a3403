/*
 * Parcelable play event sent to OtOService's binder by bound clients. writeToParcel and readEvent
 * must keep the same field order (eventType, timeCode, shiftEnd, shiftTime, delay, playMode, then
 * sourceCode, resourceCode, remark and token), or values land in the wrong fields.
 */
package com.galtedex.imoker.video;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayEvent implements Parcelable {

    /**
     * Token, remark, sourceCode, playMode and eventType have no getters; they only travel through
     * the parcel.
     */
    private String token;
    private String remark;
    private String sourceCode;
	private String resourceCode;
    private long shiftTime;
    private long shiftEnd;
    private int timeCode;
    private int delay;
    private int playMode;
	private int eventType;
	
    public String getResourceCode() {
        return resourceCode;
    }

    public int getDelay() {
        return delay;
    }

    public long getShiftEnd() {
        return shiftEnd;
    }

    public long getShiftTime() {
        return shiftTime;
    }

    public int getTimeCode() {
        return timeCode;
    }

    /**
     * 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(eventType);
        dest.writeInt(timeCode);
        dest.writeLong(shiftEnd);
        dest.writeLong(shiftTime);
        dest.writeInt(delay);
        dest.writeInt(playMode);
        dest.writeString(sourceCode);
        dest.writeString(resourceCode);
        dest.writeString(remark);
        dest.writeString(token);
    }

    public static final Creator<PlayEvent> CREATOR =
			new Creator<PlayEvent>() {
        public PlayEvent createFromParcel(Parcel source) {
            return readEvent(source);
        }
        public PlayEvent[] newArray(int size) {
            return createArray(size);
        }
		
		// Reads in exactly writeToParcel's order; any field added must be added at the same
		// position in both methods.
		public PlayEvent readEvent(Parcel power) {
			PlayEvent pm = new PlayEvent();
            pm.eventType = power.readInt();
            pm.timeCode = power.readInt();
            pm.shiftEnd = power.readLong();
            pm.shiftTime = power.readLong();
            pm.delay = power.readInt();
            pm.playMode = power.readInt();
            pm.sourceCode = power.readString();
            pm.resourceCode = power.readString();
            pm.remark = power.readString();
            pm.token = power.readString();
            return pm;
		}
		public PlayEvent[] createArray(int num){
			return new PlayEvent[num];
		}
    };
}
