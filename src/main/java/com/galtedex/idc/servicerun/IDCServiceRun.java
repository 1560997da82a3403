/*
 * Runs the collection pipeline on two background threads started by the constructor. The writer
 * thread moves queued strings from DataInfo into the database. The upload thread reads a full
 * batch, compresses it, and posts it to the Tactics URL plus the device path; it deletes the batch
 * when the reply matches the success value. Destroy only clears the loop flags, so each thread
 * stops after its current pass and sleep.
 */
package com.galtedex.idc.servicerun;

import android.content.Context;
import android.database.Cursor;

import com.galtedex.idc.commit.db.LogDataBaseManager;
import com.galtedex.idc.commit.util.LogEx;
import com.galtedex.idc.data.process.Compress;
import com.galtedex.idc.http.uploading.DataUpload;
import com.galtedex.idc.http.uploading.DataUploadURL;
import com.galtedex.idc.modle.DataInfo;
import com.galtedex.idc.modle.Respone;
import com.galtedex.idc.tacticsManage.Tactics;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 具体逻辑实现
 */
public class IDCServiceRun {
	private final static String TAG = "CommitService";
	private Tactics mTactics=new Tactics();
	private boolean isWriteDataRun=false;
	private boolean isupdataDataRun=false;
	private LogDataBaseManager logDataManager ;
	private DataUpload mDataUpload=new DataUpload();

	/**
	 * The manager and both threads share this one Tactics, so setNetworkUrl changes the address
	 * used on the next upload pass.
	 */
	public IDCServiceRun(Context context){
		logDataManager = new LogDataBaseManager(context,mTactics);
		this.isWriteDataRun=true;
		this.isupdataDataRun=true;
		new writeDataThread().start();
		new uploadDataThread().start();
	}

	public void Destroy(){
		this.isWriteDataRun=false;
		this.isupdataDataRun=false;
	}

	public void setNetworkUrl(String url){
		mTactics.setReportUrl(url);
	}

	/**
	 * 将日志信息保存到数据库
	 */
	private class writeDataThread extends Thread {

		@Override
		public void run() {

			while (isWriteDataRun) {
				// The count is taken once per pass, so strings added during the insert stay
				// queued: with 5 queued, entries 0 to 4 are inserted, then removed from the front.
				if (DataInfo.getLogList().size() > 0) {
					int count = DataInfo.getLogList().size();
					try {
						logDataManager.insertData(DataInfo.getLogList(), count);
						DataInfo.getLogList().subList(0, count).clear();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						// Sleeps only when the queue was empty, so a busy queue is drained without
						// pause.
						Thread.sleep(mTactics.getWriteInterval());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 上传log数据
	 */
    private class uploadDataThread extends Thread{
    	/**
    	 * Holds the compressed batch across passes; non-null means it is still unsent, so a failed
    	 * post is retried with the same bytes instead of rereading the database.
    	 */
    	private byte[] Compress_ByteArray=null;
    	private void clearBuilder(){
    		Compress_ByteArray=null;
    	}
    	private void AppendLogData() {
    		StringBuilder builder=new StringBuilder();
    		Cursor cursor = logDataManager.getCursor();
			if (cursor != null) {
				LogEx.e(TAG, "cursor.getCount() = " + cursor.getCount());
				cursor.moveToFirst();
				// The do-while reads the first row before testing, relying on getCursor returning
				// null rather than an undersized batch.
				do {
					String message = cursor.getString(1);
					builder.append(message);
					builder.append("\r\n");
				} while (cursor.moveToNext());

				String logdata=builder.toString();
				LogEx.e(TAG, "logdata = " + logdata);
				LogEx.e(TAG, "logdata.length() = " + logdata.length());
				LogEx.e(TAG, "compress len = " + builder.toString().getBytes().length);
				try {
					Compress_ByteArray= Compress.byteCompress(builder.toString().getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogEx.e(TAG, "compress len = " + Compress_ByteArray.length);
				cursor.close();
			}
		}
		private void postinfo() {
			String report_url=DataUploadURL.getURL(mTactics.getReportUrl());
			LogEx.e(TAG, "report_url = " + report_url);
			mDataUpload.setUrl(report_url);
			try {
				String ret = "";
				InputStream mInputStream = mDataUpload.sendDataToServer(Compress_ByteArray);
				BufferedReader in = new BufferedReader(new InputStreamReader(mInputStream));
				String line;
				while ((line = in.readLine()) != null) {
					ret += line;
				}
				// An empty body, a non-matching reply value or an exception all leave the rows and
				// Compress_ByteArray as they were for the next pass.
				if (ret.length()>0) {
					LogEx.e(TAG, "ret = " + ret);
					Respone r = new Gson().fromJson(ret, Respone.class);
					if (mTactics.getSendSucessInfo().equals(r.getR())) {
						LogEx.e(TAG, "delete db");
						logDataManager.clearReportData();
						clearBuilder();
					}
				}
			} catch (Exception e) {
				LogEx.e(TAG, "err: " + e.getMessage());
				e.printStackTrace();
			}
		}

		@Override
		public void run() {

			while (isupdataDataRun) {
				LogEx.e(TAG, "up");
				// A full database takes priority: the oldest rows are trimmed, the pending batch
				// is dropped, and no upload happens on that pass.
				if (logDataManager.isDBSaveMax()) {
					LogEx.e(TAG, "db max");
					logDataManager.clearSurplusData();
					clearBuilder();
				}else if (DataInfo.isNetworkAvailable()) {
					LogEx.e(TAG, "up1");
					if (Compress_ByteArray==null) {
						AppendLogData();
					}else{
						LogEx.e(TAG, "Compress_ByteArray != null");
					}
					if (Compress_ByteArray != null) {
						LogEx.e(TAG, "send info");
						postinfo();
					}
				} else {
					LogEx.e(TAG, "no network");
				}
				try {
					Thread.sleep(mTactics.getReportInterval());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
