/*
 * Holds Wi-Fi Display audio formats with no two equal, in the order first added, and writes them
 * to a Parcel as a count followed by each format. Reading rebuilds the list through addFormat, so
 * null entries and repeats are dropped again.
 */
package com.elberen.wfd;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of distinct Wi-Fi Display audio formats
 *
 */
public class WfdAudioFormatList implements Parcelable {
    private Collection<WfdAudioFormat> formats = new ArrayList<WfdAudioFormat>();

    /**
     * Skips null and any format equal to one already held, using a linear scan, so the first of
     * several equal formats is the one kept.
     */
    public void addFormat(WfdAudioFormat format) {
        if (format == null) {
            return;
        }

        for (WfdAudioFormat f : formats) {
            if (f.equals(format)) {
                return;
            }
        }
        formats.add(format);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(formats.size());
        for (WfdAudioFormat format : formats) {
            dest.writeParcelable(format, flags);
        }
    }

    public static final Creator<WfdAudioFormatList> CREATOR = new Creator() {
        @Override
        public WfdAudioFormatList createFromParcel(Parcel in) {
            WfdAudioFormatList list = new WfdAudioFormatList();
            // The count bounds the loop, but the rebuilt list can end up shorter if entries were
            // null or equal.
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                list.addFormat((WfdAudioFormat)in.readParcelable(WfdAudioFormat.class.getClassLoader()));
            }
            return list;
        }

        @Override
        public WfdAudioFormatList[] newArray(int size) {
            return new WfdAudioFormatList[size];
        }
    };
}
