/*
 * Appends "/deviceType/mac" from DataInfo to the base URL, so base "x" with type "00" and mac "0"
 * gives "x/00/0".
 */
package com.galtedex.idc.http.uploading;

import com.galtedex.idc.modle.DataInfo;

public class DataUploadURL {
	public static  String getURL(String url){
		String report_url=url;
		report_url=report_url+"/";
        report_url=report_url+DataInfo.getDeviceType();
        report_url=report_url+"/";
        report_url=report_url+DataInfo.getMac();
		return report_url;
	}
}
