/*
 * Describes one resolution option as three format masks, a preferred flag, and a width, height and
 * frame rate, parcelled in that field order. equals compares only the masks and the preferred
 * flag. Two resolutions that differ only in size or rate therefore count as equal, and
 * WfdResolutionList uses that equality to drop duplicates.
 */
package com.elberen.wfd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class representing a Wi-Fi Display resolution
 *
 */
public class WfdResolution implements Parcelable {
    /** CEA video format resolution mask */
    public int ceaMask;

    /** VESA video format resolution mask */
    public int vesaMask;

    /** HH video format resolution mask */
    public int hhMask;

    /**
     * Whether this is the preferred resolution
     */
    public boolean preferred;

    /** Frame size and rate of the mode asked for */
    public int width;

    public int height;

    public int frameRate;

    /** @hide */
    @Override
    public boolean equals(Object o) {
        // Starts as true so that the identity case, whose branch is empty, falls through and
        // returns true.
        boolean ret = true;
        if (this == o) {
        } else if (o instanceof WfdResolution) {
            WfdResolution res = (WfdResolution)o;
            if (res == null) {
                ret = false;
            } else if (!(res.ceaMask == ceaMask && res.vesaMask == vesaMask
                   && res.hhMask == hhMask && res.preferred == preferred)) {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /** @hide */
    @Override
    public int describeContents() {
        return 0;
    }

    /** @hide */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ceaMask);
        dest.writeInt(vesaMask);
        dest.writeInt(hhMask);
        // The flag is written as 1 or 0; createFromParcel turns only 1 back into true.
        if (preferred) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        // The frame size and rate come after the flag and must be read back in this same order, or
        // every later field shifts.
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(frameRate);
    }

    /** @hide */
    public static final Creator<WfdResolution> CREATOR = new Creator() {
        @Override
        public WfdResolution createFromParcel(Parcel in) {
            WfdResolution resolution = new WfdResolution();
            resolution.ceaMask = in.readInt();
            resolution.vesaMask = in.readInt();
            resolution.hhMask = in.readInt();
            // Any value other than 1 leaves preferred at its default of false.
            int yes = in.readInt();
            if (yes == 1) {
                resolution.preferred = true;
            }
            resolution.width = in.readInt();
            resolution.height = in.readInt();
            resolution.frameRate = in.readInt();
            return resolution;
        }

        @Override
        public WfdResolution[] newArray(int size) {
            return new WfdResolution[size];
        }
    };
}
