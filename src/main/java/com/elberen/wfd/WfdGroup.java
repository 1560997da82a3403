package com.elberen.wfd;

import android.net.wifi.p2p.WifiP2pGroup;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * A class representing Wi-Fi Display group
 *
 */
public class WfdGroup extends WifiP2pGroup {
    /**
     * Wi-Fi Display Group Owner
     * @hide
     */
    private WfdDevice wfdGo;

    /**
     * List of Wi-Fi Display Clients
     * @hide
     */
    private List<WfdDevice> wfdClients = new ArrayList<WfdDevice>();

    /**
     * Whether it is Wi-Fi Display Group
     * @hide
     */
    private boolean isWfdGroup = false;

    /**
     * Sets whether it is Wi-Fi Display Group or not
     * @hide
     */
    public void setWfdGroup(boolean r) {
        isWfdGroup = r;
    }

    /**
     * Sets Wi-Fi Display Group Owner
     * @hide
     */
    public void setWfdGo(WfdDevice go) {
        wfdGo = go;
    }

    /**
     * Adds Wi-Fi Display Client device to Wi-Fi Display Group Client List
     * @hide
     */
    public void addWfdClient(WfdDevice client) {
        // Clients are unique by device address via WfdDevice.equals; a null client matches no
        // entry and is appended.
        for (WfdDevice device : wfdClients) {
            if (device.equals(client)) return;
        }
        wfdClients.add(client);
        return;
    }

    /** @hide */
    public WfdGroup() {
        wfdGo = null;
        isWfdGroup = false;
    }

    /** @hide */
    public WfdGroup(WifiP2pGroup group) {
        // Starts with no owner, no clients and the flag off; WFD state comes only from the
        // setters.
        super(group);
        wfdGo = null;
        isWfdGroup = false;
    }

    /**
     * Describes the Wi-Fi Display state followed by the P2P group
     */
    public String toString() {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("\n isWfdGroup: ").append(isWfdGroup);
        sbuf.append("\n WFD GO: ").append(wfdGo);

        for (WfdDevice device : wfdClients) {
            sbuf.append("\n WFD Client: ").append(device);
        }
        // The P2P group description follows the WFD part.
        sbuf.append(super.toString());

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
        // Order is base group, owner (may be null), flag as 1 or 0, client count, clients;
        // createFromParcel reads the same sequence.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(wfdGo, flags);
        dest.writeInt(isWfdGroup ? 1 : 0);
        dest.writeInt(wfdClients.size());
        for (WfdDevice device : wfdClients) {
            dest.writeParcelable(device, flags);
        }
    }

    /** @hide */
    public static final Creator<WfdGroup> CREATOR = new Creator() {
        @Override
        public WfdGroup createFromParcel(Parcel in) {

            WifiP2pGroup group = (WifiP2pGroup)WifiP2pGroup.CREATOR.createFromParcel(in);
            WfdGroup wfdGroup = new WfdGroup(group);

            WfdDevice wfdGo = in.readParcelable(WfdDevice.class.getClassLoader());
            wfdGroup.setWfdGo(wfdGo);
            int isWfdSet = in.readInt();
            // Only 1 turns the flag on; any other value reads as false.
            if (isWfdSet == 1) {
                wfdGroup.setWfdGroup(true);
            } else {
                wfdGroup.setWfdGroup(false);
            }
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                WfdDevice device = in.readParcelable(WfdDevice.class.getClassLoader());
                // Clients go through addWfdClient, so repeated addresses in the parcel collapse to
                // the first.
                wfdGroup.addWfdClient(device);
            }

            return wfdGroup;
        }

        /** @hide */
        @Override
        public WfdGroup[] newArray(int size) {
            return new WfdGroup[size];
        }
    };
}
