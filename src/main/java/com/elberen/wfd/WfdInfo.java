package com.elberen.wfd;

import android.net.wifi.p2p.WifiP2pInfo;
import android.os.Parcel;

/**
 * A class representing Wi-Fi P2P information for a device which is connected
 * to a Wi-Fi P2P group.
 */
public class WfdInfo extends WifiP2pInfo {
    /**
     * Whether Wi-Fi Display is enabled on this connection
     *
     */
    public boolean wfdEnabled;

    /** @hide */
    public WfdInfo() {
        wfdEnabled = false;
    }

    /** @hide */
    public WfdInfo(WifiP2pInfo info) {
        // Takes the base connection fields; wfdEnabled keeps its default of false.
        super(info);
    }

    /** @hide */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag follows the base fields, matching the creator, which reads the base first and
        // then this int.
        super.writeToParcel(dest, flags);

        /* the flag is written as an int */
        if (wfdEnabled) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
    }

    /** @hide */
    public int describeContents() {
        return 0;
    }

    /** @hide */
    public static final Creator<WfdInfo> CREATOR = new Creator() {
            public WfdInfo createFromParcel(Parcel in) {
                WifiP2pInfo info = (WifiP2pInfo)WifiP2pInfo.CREATOR.createFromParcel(in);
                WfdInfo wfdInfo = new WfdInfo(info);

                // Only 1 means enabled; anything else reads as false.
                wfdInfo.wfdEnabled = (in.readInt() == 1);
                return wfdInfo;
            }

            public WfdInfo[] newArray(int size) {
                return new WfdInfo[size];
            }
    };
}
