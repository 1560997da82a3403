/*
 * Describes one device found on the local network: its service name, host address, port, pin,
 * device id, serial number, type code and a priority used for ordering. The mDNS discovery code
 * builds instances from resolved services or from cached records. Sorting a list of them through
 * Comparable puts higher priorities first. Each instance stores the MdnsSearchManager singleton
 * when it is built, so getState returns that shared object.
 */
package unnamed;

public class DeviceInfo2 implements Comparable{
    private boolean reachable;
    private String devType;
    /**
     * Set from MdnsSearchManager.getInstance() in both constructors; no setter replaces it.
     */
    private MdnsSearchManager state;


    public boolean getReachable() {
        return reachable;
    }
    public void setReachable(boolean reachable){
        this.reachable = reachable;
    }

    public String getDevType() {
        return devType;
    }
    public void setDevType(String devType){
        this.devType = devType;
    }
    public MdnsSearchManager getState() {
        return state;
    }
    public String getName(){
        return name;
    }
    /**
     *@param o
     *对比优先级
     **/
    @Override
    public int compareTo(Object o){
        // The argument must be a DeviceInfo2; any other type throws ClassCastException here.
        return comparePriority((DeviceInfo2)o);
    }




    private String serviceType;
    private String name;

    private String hostAddress;

    public String getAddress(){
        return hostAddress;
    }


    private int port;
    private String pin;
    private long lastSeen;
    private int timeout;
    private int count;

    /**
     * Leaves hostAddress null for good, because no setter changes it, so getAddress and
     * getHostAddress return null for devices built this way.
     */
    public DeviceInfo2() {
        this.serviceType = null;
        this.name = null;
        this.port = 0;
        this.pin = null;
        state = MdnsSearchManager.getInstance();
        count = 0;
    }

    public DeviceInfo2(String name, String type, int port,
                       String pin, String hostAddress) {
        this.name = name;
        this.serviceType = type;
        this.port = port;
        this.pin = pin;
        this.hostAddress = hostAddress;
        state = MdnsSearchManager.getInstance();
        count = 0;
    }

    public synchronized void setTimeout(int timeout){
        this.timeout = timeout;
    }

    public synchronized void setLastSeen(long lastSeen){
        this.lastSeen = lastSeen;
    }

    /**
     * Returns the same name field as getName.
     */
    public synchronized String getServiceName(){
        return name;
    }

    public synchronized void setName(String name){
        this.name = name;
    }


    public synchronized String getHostAddress(){
        return hostAddress;
    }

    private String deviceId;
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    private String serialNumber;
    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }


    private int priority;
    public int getPriority() {
        return priority;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }
    // Higher priority sorts first
    public int comparePriority(DeviceInfo2 b){
        // Example: this.priority 5 against b.priority 2 gives 2 - 5 = -3, so this device sorts
        // before b; equal priorities give 0.
        return b.priority - priority;
    }



}
