package com.elberen.wfd;

import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Parcel;

/**
 * A class representing a Wi-Fi Display device
 */
public class WfdDevice extends WifiP2pDevice {
    /**
     * The type of Wfd Device.
     * @hide
     */
    public enum WfdDeviceType {
        WFD_SOURCE,            /* Wi-Fi Display Source */
        PRIMARY_SINK,          /* Wi-Fi Display Primary Sink */
        SECONDARY_SINK,        /* Wi-Fi Display Secondary Sink */
        WFD_SOURCE_AND_SINK,   /* Wi-Fi Display Source/Primary Sink */
        UNKNOWN                /* Unknown Wi-Fi Display device */
    }

    /**
     * The Maximum throughput that Wi-Fi Display device can support.
     * @hide
     */
    public int maxThroughput;

    /**
     * The Session Management Control Port available on Wi-Fi Display device.
     * @hide
     */
    public int sessionControlPort;

    /**
     * The Preferred Coupled Sink status that Wi-Fi Display device supports.
     * @hide
     */
    public int cpldSinkStatus;

    /**
     * The WFD Device Information for Wi-Fi Display device.
     * @hide
     */
    public int wfdDeviceInfo;

    /** @hide */
    public WfdDevice() {
    }

    /** @hide */
    public WfdDevice(WifiP2pDevice device) {
        // Takes only the base P2P fields; the four WFD ints stay 0 until set by the caller.
        super(device);
    }

    /**
     * Two devices are same if their P2P address's are same.
     */
    @Override
    public boolean equals(Object o) {
        // Equality depends only on deviceAddress: two null addresses are equal, a null and a
        // non-null address are not, and the WFD ints are ignored.
        boolean ret = true;
        if (this == o) {
        } else if (o instanceof WfdDevice) {
            WfdDevice WfdInfo2 = (WfdDevice)o;
            if (WfdInfo2 == null || WfdInfo2.deviceAddress == null) {
                if (deviceAddress != null) {
                    ret = false;
                }
            } else {
                ret = WfdInfo2.deviceAddress.equals(deviceAddress);
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /** @hide */
    @Override
    public String toString() {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(super.toString());
        sbuf.append("\n wfdDeviceInfo: ").append(wfdDeviceInfo);
        sbuf.append("\n sessionControlPort: ").append(sessionControlPort);
        sbuf.append("\n maxThroughput: ").append(maxThroughput);
        sbuf.append("\n cpldSinkStatus: ").append(cpldSinkStatus);
        return sbuf.toString();
    }

    /** @hide */
    @Override
    public int describeContents() {
        return 0;
    }

    /** @hide */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base P2P fields come first, then the four ints in this order; createFromParcel reads the
        // same sequence, so both must change together.
        super.writeToParcel(dest, flags);
        dest.writeInt(wfdDeviceInfo);
        dest.writeInt(sessionControlPort);
        dest.writeInt(maxThroughput);
        dest.writeInt(cpldSinkStatus);
    }

    /** @hide */
    public static final Creator<WfdDevice> CREATOR = new Creator() {
        @Override
        public WfdDevice createFromParcel(Parcel in) {
            // The base creator yields a plain WifiP2pDevice, so its fields are wrapped into a new
            // WfdDevice before the WFD ints are read.
            WifiP2pDevice device = (WifiP2pDevice)WifiP2pDevice.CREATOR.createFromParcel(in);
            WfdDevice originalDevice = new WfdDevice(device);

            originalDevice.wfdDeviceInfo = in.readInt();
            originalDevice.sessionControlPort = in.readInt();
            originalDevice.maxThroughput = in.readInt();
            originalDevice.cpldSinkStatus = in.readInt();
            return originalDevice;
        }

        @Override
        public WfdDevice[] newArray(int size) {
            return new WfdDevice[size];
        }
    };
}
