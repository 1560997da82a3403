/*
 * Holds process-wide static state shared between the host app's calls and the background threads:
 * device mac and type, a network flag, and a queue of pending log strings. The defaults are "0",
 * "00" and false until the app sets them.
 */
package com.galtedex.idc.modle;

import java.util.ArrayList;

/**
 * 数据修改外部接口
 */
public class DataInfo {
    private static String Mac="0";
    private static String DeviceType="00";
    private static boolean isNetworkStatus=false;
    /**
     * Each overridden call locks the list itself, so single add, get, size or clear calls from
     * different threads do not interleave; a sequence of calls is not atomic as a whole.
     */
    private static ArrayList<String> list=new ArrayList<String>(){
        @Override
        public synchronized boolean add(String s){ return super.add(s); }
        @Override
        public synchronized void add(int index,String s){ super.add(index,s); }
        @Override
        public synchronized String get(int index){ return super.get(index); }
        @Override
        public synchronized String set(int index,String s){ return super.set(index,s); }
        @Override
        public synchronized String remove(int index){ return super.remove(index); }
        @Override
        public synchronized int size(){ return super.size(); }
        @Override
        public synchronized boolean isEmpty(){ return super.isEmpty(); }
        @Override
        public synchronized void clear(){ super.clear(); }
        @Override
        protected synchronized void removeRange(int from,int to){ super.removeRange(from,to); }
    };

    public static void setDeviceInfo(String mac,String deviceType){
        Mac=mac;
        DeviceType=deviceType;
    }

    public static String getMac() {
        return Mac;
    }

    public static String getDeviceType() {
        return DeviceType;
    }

    public static void setNetworkStatus(boolean networkstatus) {
        isNetworkStatus = networkstatus;
    }

    public static boolean isNetworkAvailable() {
        return isNetworkStatus;
    }

    public static void addLogInfo(String info){
        list.add(info);
    }

    /**
     * Returns the live list rather than a copy, so the writer thread reads and removes from the
     * same queue that addLogInfo fills.
     */
    public static ArrayList<String> getLogList(){
        return list;
    }
}
