/*
 * Bundles the CommitConst defaults into one object: the constructor copies each constant into an
 * instance field, and the getters return those fields. Only the report URL can change after
 * construction, through setReportUrl. Every other value keeps its default for the life of the
 * object.
 */
package com.galtedex.idc.tacticsManage;

public class Tactics implements CommitConst {
	private String ReportUrl_String;
	private int LogReport_Interval;
	private int LogWrite_Interval;
	private String SendInfo_Sucess;
	private int sendInfo_MaxCount;
	private int db_MaxCount;
	private int delData_MaxCount; 
	
	public Tactics(){
		ReportUrl_String = LOG_REPORT_URL;
		LogReport_Interval = LOG_REPORT_INTERVAL;
		LogWrite_Interval = LOG_WRITET_INTERVAL;
		SendInfo_Sucess = SEND_INFO_SUCESS;
		sendInfo_MaxCount = MAX_SEND_INFO_COUNT;
		db_MaxCount = MAX_DATA_COUNT;
		delData_MaxCount = MAX_DELETE_DATA_COUNT;
	}
	
	/**
	 * The argument is stored without any check, so getReportUrl returns exactly what was passed
	 * in, null included.
	 */
	public void setReportUrl(String _url_String) {
		ReportUrl_String = _url_String;
	}
	
	public String getReportUrl() {
		return ReportUrl_String;
	}
	
	public int getReportInterval() {
		return LogReport_Interval;
	}
	
	public int getWriteInterval() {
		return LogWrite_Interval;
	}
	
	public String getSendSucessInfo() {
		return SendInfo_Sucess;
	}
	
	public int getSendInfoMaxCount() {
		return sendInfo_MaxCount;
	}
	
	public int getDBMaxCount() {
		return db_MaxCount;
	}
	
	public int getDelDataMaxCount() {
		return delData_MaxCount;
	}

}
