/*
 * Sends command frames as UDP datagrams and receives raw datagrams over one lazily opened socket.
 * connect() resolves the host and opens the socket, but send and receive open it themselves
 * through open() when needed, and after disconnect() they stop doing so. Received bytes are not
 * parsed here: callers pass them on to getMsgDataBytes and dataFromBytes.
 */
package com.galtedex.easybus.transport.udp;

import com.galtedex.easybus.message.AbstractEasybusCommand;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * A UDP endpoint that sends frames to one port of a host and receives what comes back. Each
 * instance has a local port of its own (a free one unless given), so several can talk to the
 * same dongle port at once, each getting the replies sent to it.
 */
public class EasybusUdp {
	/** How long receive waits before it throws SocketTimeoutException, so that loops can stop. */
	private static final int RECEIVE_TIMEOUT = 3000;
	private final String remoteHost;
	private final int remotePort;
	private final int localPort;
	private volatile DatagramSocket socket;
	private volatile boolean disconnected;

	public EasybusUdp(String remoteHost, int remotePort) {
		this(remoteHost, remotePort, 0);
	}

	public EasybusUdp(String remoteHost, int remotePort, int localPort) {
		this.remoteHost = remoteHost;
		this.remotePort = remotePort;
		this.localPort = localPort;
	}

	/** Opens the local socket; a second call keeps the open one. */
	public synchronized void connect() throws SocketException, UnknownHostException {
		if (remoteHost == null) {
			throw new UnknownHostException("no remote host");
		}
		// Resolved only to fail early on a bad name; send resolves its host again on every call.
		InetAddress.getByName(remoteHost);
		if (socket == null) {
			// Port 0 lets the system pick a free local port.
			DatagramSocket s = new DatagramSocket(localPort);
			s.setSoTimeout(RECEIVE_TIMEOUT);
			socket = s;
		}
	}

	public void send(AbstractEasybusCommand command) throws IOException {
		send(command, remoteHost);
	}

	/** Sends the command's frame to the given host, at the remote port. */
	public void send(AbstractEasybusCommand command, String host) throws IOException {
		byte[] data = command.toBytes();
		open().send(new DatagramPacket(data, data.length, InetAddress.getByName(host), remotePort));
	}

	/** Waits for one datagram and returns it whole, as it came. */
	public byte[] receive() throws IOException {
		// 65536 bytes exceed any UDP payload, so a datagram is never cut short.
		byte[] buffer = new byte[65536];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		open().receive(packet);
		return Arrays.copyOf(buffer, packet.getLength());
	}

	public synchronized void disconnect() {
		// The flag stays set, so open() refuses from then on; only an explicit connect() opens a
		// new socket. A thread blocked in receive sees the close as a SocketException.
		disconnected = true;
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	public int getRemotePort() {
		return remotePort;
	}

	/**
	 * The open socket. One that two threads share may be used by the one before the other has
	 * connected it: it connects then; after disconnect() it stays closed.
	 */
	private DatagramSocket open() throws IOException {
		if (socket == null && !disconnected) {
			connect();
		}
		// A local copy, since disconnect() on another thread may set the field to null after the
		// check above.
		DatagramSocket s = socket;
		if (s == null) {
			throw new SocketException("not connected");
		}
		return s;
	}
}
