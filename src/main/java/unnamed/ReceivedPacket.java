/*
 * Carries one received datagram: its sender, the raw buffer and the count of valid bytes.
 */
package unnamed;

public class ReceivedPacket {
	public DeviceInfo source;
	public byte[] data;
	public int length;
}
