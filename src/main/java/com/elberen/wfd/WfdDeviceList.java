/*
 * Keeps Wi-Fi Display devices with at most one entry per P2P address, since WfdDevice.equals
 * compares addresses. addOrUpdate appends an unknown device or replaces the matching entry with a
 * fresh copy that keeps the old entry's status. Parcelling writes a count and then each device,
 * and reading rebuilds the list through addOrUpdate.
 */
package com.elberen.wfd;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A class representing a list of Wi-Fi Display devices
 *
 */
public class WfdDeviceList implements Parcelable {
    private Collection<WfdDevice> devices = new ArrayList<WfdDevice>();

    /**
     * Adds a device to the list, or replaces the entry with the same address
     * while keeping that entry's status.
     *
     * @param device the device to add or update
     * @hide
     */
    public void addOrUpdate(WfdDevice device) {
        if (device == null) return;

        for (WfdDevice dev : devices) {
            if (dev.equals(device)) {
                // The cast holds because the private field is only ever the ArrayList made at its
                // declaration; indexOf finds this same entry, the first with an equal address.
                ArrayList<WfdDevice> arrayDevices = (ArrayList)devices;
                int index = arrayDevices.indexOf(dev);
                int status = dev.status;
                // The copy constructor only carries the WifiP2pDevice fields, so the four Wi-Fi
                // Display fields are copied by hand below.
                dev = new WfdDevice(device);
                dev.wfdDeviceInfo = device.wfdDeviceInfo;
                dev.sessionControlPort = device.sessionControlPort;
                dev.maxThroughput = device.maxThroughput;
                dev.cpldSinkStatus = device.cpldSinkStatus;
                dev.status = status;
                // Setting by index keeps the entry at its original position in the list.
                arrayDevices.set(index, dev);
                return;
            }
        }
        devices.add(device);
    }

    /** @hide */
    public String toString() {
        StringBuffer sbuf = new StringBuffer();
        for (WfdDevice dev : devices) {
            sbuf.append("\n").append(dev);
        }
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
        dest.writeInt(devices.size());
        for (WfdDevice device : devices) {
            dest.writeParcelable(device, flags);
        }
    }

    /** @hide */
    public static final Creator<WfdDeviceList> CREATOR = new Creator() {
        @Override
        public WfdDeviceList createFromParcel(Parcel in) {
            WfdDeviceList list = new WfdDeviceList();
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                WfdDevice device = in.readParcelable(WfdDevice.class.getClassLoader());
                // Because reading goes through addOrUpdate, two parcelled devices with the same
                // address collapse into one entry.
                list.addOrUpdate(device);
            }
            return list;
        }

        @Override
        public WfdDeviceList[] newArray(int size) {
            return new WfdDeviceList[size];
        }
    };
}
