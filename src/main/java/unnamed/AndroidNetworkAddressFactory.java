/*
 * Answers the UPnP stack's questions about addresses and interfaces by deriving everything from
 * one Wi-Fi address read from WifiManager. That address gives the interface, and the interface
 * gives its prefix length and broadcast address. The stack is offered that single interface and
 * address, or nothing at all. Every lookup is made afresh on each call, so results follow the
 * Wi-Fi state as it changes. Failures turn into null or an empty list rather than exceptions,
 * except for the multicast group.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jupnp.model.Constants;
import org.teleal.cling.transport.spi.NetworkAddressFactory;

/**
 * The addresses of the phone's UPnP stack: it binds only to the Wi-Fi interface, found by the
 * address that the Wi-Fi connection reports, and is usable only while Wi-Fi is connected.
 */
public class AndroidNetworkAddressFactory implements NetworkAddressFactory {

	private static final String TAG = AndroidNetworkAddressFactory.class.getSimpleName();
	private final WifiManager wifiManager;
	private final ConnectivityManager connectivityManager;

	public AndroidNetworkAddressFactory(WifiManager wifiManager, ConnectivityManager connectivityManager) {
		this.wifiManager = wifiManager;
		this.connectivityManager = connectivityManager;
	}

	/** The Wi-Fi address, whose int holds the first octet in its lowest byte; null without one. */
	private InetAddress getWifiAddress() {
		int ip = wifiManager.getConnectionInfo().getIpAddress();
		// An int of zero means the connection reports no address, so null is returned and callers
		// offer nothing.
		if (ip == 0)
			return null;
		try {
			// The int's bytes, from lowest to highest, become the address octets in order, so
			// bytes a, b, c, d give a.b.c.d.
			return InetAddress.getByAddress(new byte[] { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24) });
		} catch (Exception e) {
			return null;
		}
	}

	private NetworkInterface getWifiInterface() {
		InetAddress address = getWifiAddress();
		try {
			// Finds the interface that holds the Wi-Fi address; null when there is no address or
			// the lookup fails.
			return address == null ? null : NetworkInterface.getByInetAddress(address);
		} catch (Exception e) {
			return null;
		}
	}

	private InterfaceAddress getInterfaceAddress(InetAddress address) {
		NetworkInterface wifi = getWifiInterface();
		// Only addresses on the Wi-Fi interface match, so for any other address the prefix length
		// and broadcast lookups return null.
		if (wifi != null)
			for (InterfaceAddress interfaceAddress : wifi.getInterfaceAddresses())
				if (interfaceAddress.getAddress().equals(address))
					return interfaceAddress;
		return null;
	}

	public InetAddress getMulticastGroup() {
		try {
			return InetAddress.getByName(Constants.IPV4_UPNP_MULTICAST_GROUP);
		} catch (Exception e) {
			// Wraps a failed name lookup in an unchecked exception, the one case here that does
			// not fall back to null.
			throw new IllegalStateException(e);
		}
	}

	public int getMulticastPort() {
		return Constants.UPNP_MULTICAST_PORT;
	}

	/** 0: responses to searches leave from any free port. */
	public int getMulticastResponsePort() {
		return 0;
	}

	/** 0: the stream server takes its port from its own configuration. */
	public int getStreamListenPort() {
		return 0;
	}

	public Iterator<NetworkInterface> getNetworkInterfaces() {
		NetworkInterface wifi = getWifiInterface();
		List<NetworkInterface> list = wifi == null ? Collections.<NetworkInterface>emptyList() : Collections.singletonList(wifi);
		return list.iterator();
	}

	public Iterator<InetAddress> getBindAddresses() {
		// Offers the address only while hasUsableNetwork holds, so an address that lingers after
		// Wi-Fi disconnects is not bound.
		InetAddress address = hasUsableNetwork() ? getWifiAddress() : null;
		// The stack removes an address it fails to bind from this list, so the list must allow it.
		List<InetAddress> list = new ArrayList<InetAddress>();
		if (address != null) {
			list.add(address);
		}
		return list.iterator();
	}

	public boolean hasUsableNetwork() {
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Needs both the connectivity report and an interface that actually holds the Wi-Fi
		// address, so a connected state before an address arrives still counts as unusable.
		return wifi != null && wifi.isConnected() && getWifiInterface() != null;
	}

	public Short getAddressNetworkPrefixLength(InetAddress address) {
		InterfaceAddress interfaceAddress = getInterfaceAddress(address);
		return interfaceAddress == null ? null : interfaceAddress.getNetworkPrefixLength();
	}

	public byte[] getHardwareAddress(InetAddress address) {
		try {
			// Unlike the other lookups, this one is not limited to Wi-Fi: the interface of any
			// local address is asked for its hardware address.
			NetworkInterface networkInterface = NetworkInterface.getByInetAddress(address);
			return networkInterface == null ? null : networkInterface.getHardwareAddress();
		} catch (Exception e) {
			return null;
		}
	}

	public InetAddress getBroadcastAddress(InetAddress address) {
		InterfaceAddress interfaceAddress = getInterfaceAddress(address);
		return interfaceAddress == null ? null : interfaceAddress.getBroadcast();
	}

	public InetAddress getLocalAddress(NetworkInterface networkInterface, boolean isIPv6, InetAddress remoteAddress) {
		// Ignores the interface, the IP version and the remote address, and always answers with
		// the current Wi-Fi address, or null when there is none.
		return getWifiAddress();
	}

	public void logInterfaceInformation() {
		Log.i(TAG, "Wi-Fi interface " + getWifiInterface() + ", address " + getWifiAddress());
	}
}
