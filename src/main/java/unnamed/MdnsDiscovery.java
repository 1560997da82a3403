/*
 * Finds devices on the local network over mDNS through one JmDNS instance. discover lists the
 * services of a type and converts them with toDevices, and it starts a MdnsDiscoveryRetry thread
 * when nothing answers. collectCachedDevices instead walks the JmDNS record cache for aging
 * easycontrol records and converts each one with toDeviceInfo. close shuts the instance down.
 */
package unnamed;

import android.util.Log;

import com.galtedex.imoker.MyApplication;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.DNSEntry;
import javax.jmdns.impl.DNSRecord;
import javax.jmdns.impl.DnsRecordAccess;
import javax.jmdns.impl.JmDNSImpl;

public class MdnsDiscovery {

	private JmDNS jmdns;
	private MdnsDiscoveryRetry retry;

	public MdnsDiscovery() throws IOException {
		jmdns = JmDNS.create();
	}
	public MdnsDiscovery(InetAddress address) throws IOException {
		jmdns = JmDNS.create(address);
	}

	public    ServiceInfo[] listServices(String serviceType, long timeout) throws IOException {
		// Creates a default JmDNS on first use if none exists.
		if (jmdns == null){
			jmdns = JmDNS.create();
		}
		
		ServiceInfo[] serviceInfos = jmdns.list(serviceType, timeout);
		
		return serviceInfos;
	}
				
	/**
	 * Builds device entries for the services whose addresses share the local network prefix.
	 */
	public ArrayList<DeviceInfo2> toDevices(ServiceInfo[] serviceInfos) throws Exception {
		// A null array gives null, while an empty array gives an empty list.
		ArrayList<DeviceInfo2> deviceArray = null;
		if ( null != serviceInfos ) 
		{
			deviceArray = new ArrayList<DeviceInfo2>();
			String localAddress = NetUtil.getWlanAddress(); 
			for (ServiceInfo info : serviceInfos) 
			{
				InetAddress[] addrlist = info.getInetAddresses();
				// One device is added for each matching address, so a service with two addresses
				// on the local prefix appears twice. A service with none on that prefix is
				// dropped.
				for(InetAddress iAddr : addrlist)
				{
					if ( NetUtil.isSameNetworkPrefix( localAddress, iAddr.getHostAddress() ) )
					{					
						// Type, port and pin are fixed here; only the name, address, id and
						// devtype come from the service.
						DeviceInfo2 device2 = new DeviceInfo2(info.getName(), "TV_iFly_Server", 5, "12345678", iAddr.getHostAddress());
						device2.setTimeout(3000);
						device2.setLastSeen(System.currentTimeMillis());
						// A service without a "deviceid" property still yields a device, with no
						// id set.
						String deviceId = info.getPropertyString("deviceid");
						if ( null != deviceId )
						{
							device2.setDeviceId(deviceId.toLowerCase());
						}
						
						
						if ( MyApplication.flagU )
						{
							Log.i("MdnsUtil","mdns deviceFind " + "name:" + info.getName() + "----devtype:" + info.getPropertyString("devtype") );
						}
						// A missing devtype and "M" both become "B"; any other value is copied
						// unchanged.
						if(info.getPropertyString("devtype") == null || "M".equals(info.getPropertyString("devtype")))
						{
							
							device2.setDevType("B");
						}
						else
						{

							
							device2.setDevType(info.getPropertyString("devtype"));
						}
						deviceArray.add(device2);
					}
				}
			}
		}
		return deviceArray;
	}
	
	public void close() throws IOException {
		if ( null != jmdns ) {
			jmdns.close();
		}
	}

	public ArrayList<DeviceInfo2> discover(String serviceType, long timeout) throws Exception {
		ArrayList<DeviceInfo2> deviceInfos = null;
		ServiceInfo[] serviceInfos = listServices(serviceType, timeout);
		// When the listing is null or empty, this method returns null, not an empty list.
		if ( null != serviceInfos && serviceInfos.length > 0 )
		{
			deviceInfos = toDevices(serviceInfos);
		} else if (retry == null || !retry.isAlive()) {
			// The search itself comes round again every few seconds: one retry at a time.
			retry = new MdnsDiscoveryRetry(this, serviceType, timeout);
			retry.start();
		}
		
		return deviceInfos;
	}
		
	/**
	 * Marks aged easycontrol records in the cache as expiring and returns their devices without duplicates.
	 */
	public ArrayList<DeviceInfo2> collectCachedDevices() {
		ArrayList<DeviceInfo2> deviceArray=null;
		if(this.jmdns!=null){
			deviceArray=new ArrayList<DeviceInfo2> ();
			// The cast relies on JmDNS.create returning a JmDNSImpl, which exposes the cache.
			JmDNSImpl impl= (JmDNSImpl)jmdns;
			long now=System.currentTimeMillis();
			for (DNSEntry entry : impl.getCache().allValues())
			{
				try {
					DNSRecord a = (DNSRecord) entry;
					// A record goes on only if its type is null or the easycontrol type, and its
					// TTL minus the remaining TTL from DnsRecordAccess exceeds 65. For example,
					// TTL 120 with 100 remaining gives 20 and the record is skipped; 40 remaining
					// gives 80 and it is kept.
					if((a.getType()!=null&&!"_easycontrol._udp.local.".equals(a.getType()))
						||a.getTTL()-DnsRecordAccess.getRemainingTTL(a, now)<=65){
					  continue;
					}
					// Marking comes before conversion, so the record is marked even when
					// conversion gives null or the device is a duplicate.
					DnsRecordAccess.setWillExpireSoon(a, now);
					Log.i("MdnsUtil","remove record.getName()="+a.getName()+" TTL="+a.getTTL()+" RemainingTTL="+DnsRecordAccess.getRemainingTTL(a, now));
					DeviceInfo2 deviceInfo2=this.toDeviceInfo(a);
					if(deviceInfo2==null){
					  continue;
					}
					//用来判断是否已经在列表中
					boolean inList=false;
					try {
						for(DeviceInfo2 device2:deviceArray){
							// Duplicates share both name and address. A null name in the new entry
							// throws, and the catch below drops that entry.
							if(deviceInfo2.getName().equals(device2.getName())&&deviceInfo2.getAddress().equals(device2.getAddress())){
								inList=true;
								break;
							}
						}
						if(!inList){
							deviceArray.add(deviceInfo2);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				} catch (Exception e) {
					// Any failure, including an entry that is not a DNSRecord, skips only that
					// entry.
					e.getStackTrace();
					continue;
				}
			}
		}
		return deviceArray;
	} 


	/**
	 * Returns null for a null record, or for one without a qualified name map or source. Otherwise
	 * the name is the map's Instance part and the address is the source host.
	 */
	public DeviceInfo2 toDeviceInfo(DNSRecord record) throws Exception {
		DeviceInfo2 deviceInfo2 = null;
		if (null != record) {
			if(record.getQualifiedNameMap()==null||null==record.getRecordSource()) {
				Log.d("MdnsUtil"," record.getQualifiedNameMap() or record.getRecordSource() is null");
				return deviceInfo2;
			}
			String name = (String) record.getQualifiedNameMap().get(
					ServiceInfo.Fields.Instance);
			deviceInfo2 = new DeviceInfo2(name, "TV_iFly_Server", 5, "12345678",
					record.getRecordSource().getHostAddress());
		}

		return deviceInfo2;
	}
}
