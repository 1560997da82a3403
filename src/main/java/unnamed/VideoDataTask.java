/*
 * Downloads one list type's JSON and parses it into a VideoList. If the parsed result has a list,
 * it replaces that type's cache file on disk and posts a type-specific update event. The context
 * is held weakly; if it is collected before run, no request is made and the task ends silently.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.video.data.IData;
import com.galtedex.imoker.video.data.IDataTaskEntity;
import com.galtedex.imoker.video.data.ModelImpl;
import com.galtedex.imoker.video.data.VideoList;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * a task to get movice list data from network
 *
 */
public class VideoDataTask implements Runnable {

	private IDataTaskEntity taskEntity;
	private int dataType = 0;
	/** session cache directoy path */
	private String cacheRoot = AppConfig2.sessionDirPath;
	/** video classify data's cache path */
	private String cachePath;
	private WeakReference<Context> contextRef;

	public VideoDataTask(Context context, int dataType, int pastDays) {
		// One file per type, e.g. dataType 101 gives sessionDirPath + "/video101".
		cachePath = cacheRoot + File.separator + "video"
				+ dataType;
		taskEntity = new IDataTaskEntity(dataType, 1,
				pastDays);
		this.dataType = dataType;
		contextRef = new WeakReference<Context>(context);
	}

	@Override
	public void run() {
		if (null == taskEntity.getReqUrl()) {
			LogUtil2.logError("VideoDataTask", "the get data of movice url is null!");
			return;
		}

		String moviceInfo = null;
		IData data = null;
		Log.i("VideoDataTask", "recommand url, request data from network");
		Context context = contextRef.get();
		// Only reads the network while the context is still alive; otherwise moviceInfo stays null
		// and the next check returns.
		if (null != context) {
			moviceInfo = HttpUtils.readUrlText(taskEntity.getReqUrl(), false);
		}
		if (null == moviceInfo) {
			LogUtil2.logError("VideoDataTask", "the movice data is null from service !");
			return;
		}
		data = new ModelImpl(VideoList.class).doParser(moviceInfo);
		if(data == null) {
			// A parse failure is reported only for dataType 1, and only while
			// AppState.skipFailureReport is false.
			if (1 == dataType) {
				if (AppState.skipFailureReport) {
					return;
				} else {
					reportDownloadFailure(); // 拉数据失败
				}
			}
			return;
		}
		if (((VideoList) data).getResultObject()!= null) {
			Log.i("VideoDataTask", "download json data complete of"+ dataType);
			// The old cache is removed first so the fresh text fully replaces it.
			AppConfig2.clearDirectory(cachePath);// 先删除旧缓存
			FileUtil.saveText(cachePath, moviceInfo);

			// Posted after the file is written, so subscribers that read the cache get the new
			// content.
			markDataUpdated(dataType);
		}
	}

	private void reportDownloadFailure() {
		MyApplication.eventBus.post("download video data fail");
	}

	/**
	 * Cases 100 to 103 and 1 set their ready flag before posting. Case 104 only posts its event,
	 * and any other value does nothing.
	 */
	private void markDataUpdated(int caseId) {
		switch (caseId) {
			case 100:
				AppState.filmDataReady = true;
				MyApplication.eventBus.post("update video film data");
				break;
			case 101:
				AppState.teleplayDataReady = true;
				MyApplication.eventBus.post("update video teleplay data");
				break;
			case 102:
				AppState.varietyDataReady = true;
				MyApplication.eventBus.post("update video variety data");
				break;
			case 103:
				AppState.cartoonDataReady = true;
				MyApplication.eventBus.post("update video cartoon data");
				break;
			case 1:
				AppState.newestDataReady = true;
				MyApplication.eventBus.post("update video newest data");
				break;
			case 104:
				MyApplication.eventBus.post("update video search data");
				break;
			default:
				break;
		}
	}

}
