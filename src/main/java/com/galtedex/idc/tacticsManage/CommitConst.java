/*
 * Holds the package-level default settings for log reporting and storage limits; Tactics copies
 * every one of these constants into its own fields when it is constructed.
 */
package com.galtedex.idc.tacticsManage;

interface CommitConst {
	public static final String LOG_REPORT_URL = "http://10.10.31.187:8080";// 服务器地址
	public static final int LOG_REPORT_INTERVAL = 10000;//上报间隔时间
	public static final int LOG_WRITET_INTERVAL = 30000;//抓取log间隔时间
	public static final String SEND_INFO_SUCESS = "0";//服务器响应成功
	public static final int MAX_SEND_INFO_COUNT = 2500;//每次上报条数
	public static final int MAX_DATA_COUNT = 25000;//database中最大条数
	public static final int MAX_DELETE_DATA_COUNT = 10000;//database中达到最大条数后一次性删除条数
}
