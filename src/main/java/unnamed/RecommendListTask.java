/*
 * Fetches a recommendation list on whichever thread runs it and passes the items to the callback,
 * reporting outcomes as string events on the application event bus. A missing request URL or a
 * null response posts the failure event. A list with results goes to the listener and marks the
 * newest data as ready. A response whose result list is null posts nothing.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.video.data.IDataTaskEntity;
import com.galtedex.imoker.video.data.VideoList;
import com.galtedex.imoker.video.data.VodAction;

import java.util.ArrayList;

public class RecommendListTask implements Runnable {
    private IDataTaskEntity taskEntity;
    private String requestUrl;
    private int requestType;
    private int pageIndex = 0;

    /** session cache directoy path */
    private String cacheRoot = AppConfig2.sessionDirPath;

    private Context context;
    private VideoListCallback listener;


    public RecommendListTask(Context context,String requestUrl,int requestType, final VideoListCallback listener) {
        this.context = context;
        this.requestUrl = requestUrl;
        this.requestType = requestType;
        this.listener = listener;

        Log.e("tagckb", "datas--> "+listener);

    }

    @Override
    public void run() {
        LogUtil2.logError("tagckb", "---VideoDataTaskNew---      run()");
        // Rebuilt on every run from the URL and request type given to the constructor.
        taskEntity = new IDataTaskEntity(requestUrl,1, requestType);
        if (null == taskEntity.getReqUrl()) {
			LogUtil2.logError("tagckb", "the get data of movice url is null!");
			reportFailure();
            return;
        }

		// Runs the request on this same thread; VodAction returns null on failure, which is
		// handled below.
		VideoList data = (VideoList)new VodAction(context).getRecommendList(taskEntity.getReqUrl(), null, null);
		LogUtil2.logDebug("tagckb", "run()=== 01");
        if(data == null) {
			reportFailure();
            return;
        }

        LogUtil2.logDebug("tagckb", "run()=== 02");
        ArrayList infos = data.getResultObject();
        if(infos != null) {
            LogUtil2.logDebug("tagckb", "---getResult ---      infos.lenght = " + infos.size());
			Log.e("tagckb", "datas = " + this.listener);
            // Called on the thread that runs this task, which is not necessarily the main thread.
            listener.showVideos(infos);
			// The flag is set before the event is posted, so subscribers see it as true.
			markNewestUpdated();
        }

    }

	private void reportFailure() {
		MyApplication.eventBus.post("download video data fail");
	}

	private void markNewestUpdated() {
		AppState.newestDataReady = true;
		MyApplication.eventBus.post("update video newest data");
	}

}
