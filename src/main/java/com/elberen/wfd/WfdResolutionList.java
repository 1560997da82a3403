/*
 * Collects resolutions with no two equal under WfdResolution.equals, keeping the first of each,
 * and parcels them as a count followed by each entry. Reading goes back through addResolution, so
 * null entries and later repeats are dropped.
 */
package com.elberen.wfd;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A class representing a list of Wi-Fi Display resolutions
 *
 */
public class WfdResolutionList implements Parcelable {
    private Collection<WfdResolution> resolutions = new ArrayList<WfdResolution>();

    /**
     * add a resolution into list
     *
     * @param resolution
     */
    public void addResolution(WfdResolution resolution) {
        // Example: adding a 1920x1080 entry and then a 1280x720 entry with the same three masks
        // and preferred flag keeps only the first, because equals ignores width, height and frame
        // rate.
        if (resolution == null) {
            return;
        }

        for (WfdResolution res : resolutions) {
            if (res.equals(resolution)) {
                return;
            }
        }
        resolutions.add(resolution);
    }

    /** @hide */
    @Override
    public int describeContents() {
        return 0;
    }

    /** @hide */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first because createFromParcel reads exactly this many parcelables.
        dest.writeInt(resolutions.size());
        for (WfdResolution res : resolutions) {
            dest.writeParcelable(res, flags);
        }
    }

    /** @hide */
    public static final Creator<WfdResolutionList> CREATOR = new Creator() {
        @Override
        public WfdResolutionList createFromParcel(Parcel in) {
            WfdResolutionList list = new WfdResolutionList();
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                WfdResolution res = in.readParcelable(WfdResolution.class.getClassLoader());
                list.addResolution(res);
            }
            return list;
        }

        @Override
        public WfdResolutionList[] newArray(int size) {
            return new WfdResolutionList[size];
        }
    };
}
