/*
 * A value holding three codec masks and a preferred flag, compared by all four and sent over
 * Binder as four ints in field order. writeToParcel and CREATOR must keep that same order, since
 * the reader takes the ints back by position alone.
 */
package com.elberen.wfd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Wi-Fi Display audio format: the LPCM, AAC and AC3 mode masks, as WfdResolution holds the video
 * ones.
 */
public class WfdAudioFormat implements Parcelable {
    public int lpcmMask;

    public int aacMask;

    public int ac3Mask;

    public boolean preferred;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WfdAudioFormat)) {
            return false;
        }
        WfdAudioFormat format = (WfdAudioFormat) o;
        return format.lpcmMask == lpcmMask && format.aacMask == aacMask
                && format.ac3Mask == ac3Mask && format.preferred == preferred;
    }

    @Override
    public int hashCode() {
        // Example: masks 1, 2, 3 and preferred true give ((1*31+2)*31+3)*2+1 = 2053; overflow just
        // wraps, which still keeps equal objects on equal hashes.
        return ((lpcmMask * 31 + aacMask) * 31 + ac3Mask) * 2 + (preferred ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lpcmMask);
        dest.writeInt(aacMask);
        dest.writeInt(ac3Mask);
        dest.writeInt(preferred ? 1 : 0);
    }

    public static final Creator<WfdAudioFormat> CREATOR = new Creator<WfdAudioFormat>() {
        @Override
        public WfdAudioFormat createFromParcel(Parcel in) {
            WfdAudioFormat format = new WfdAudioFormat();
            format.lpcmMask = in.readInt();
            format.aacMask = in.readInt();
            format.ac3Mask = in.readInt();
            // Only 1 reads as true; writeToParcel never writes another nonzero value.
            format.preferred = in.readInt() == 1;
            return format;
        }

        @Override
        public WfdAudioFormat[] newArray(int size) {
            return new WfdAudioFormat[size];
        }
    };
}
