/*
 * Sits in jmdns's own package so that its public static methods can reach DNSRecord's
 * package-private age members and pass their results on unchanged.
 */
package javax.jmdns.impl;

/**
 * Reaches the record-age members that jmdns keeps package-private, for the mDNS device cache
 * (MdnsDiscovery.collectCachedDevices).
 */
public class DnsRecordAccess {

    public static int getRemainingTTL(DNSRecord record, long now) {
        return record.getRemainingTTL(now);
    }

    public static void setWillExpireSoon(DNSRecord record, long now) {
        record.setWillExpireSoon(now);
    }
}
