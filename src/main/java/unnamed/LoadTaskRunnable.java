/*
 * Runs task.load() on the calling thread, then sends the task to LoadingService.handler as a
 * message with what set to 2.
 */
package unnamed;

import android.os.Message;

import com.galtedex.imoker.video.LoadingService;

public class LoadTaskRunnable implements Runnable {

    private LoadTask task;
    private int messageWhat;
    private String key="";
    public String getKey(){
        return key;
    }

    public LoadTaskRunnable(LoadTask task) {
        this.task = task;
        messageWhat=2;
        // The key is copied once here, so a later setKey on the task is not reflected by getKey.
        key=task.getKey();
    }

    @Override
    public void run() {
        if(null != task){
            task.load();
            //通告给handle
            Message message = LoadingService.handler.obtainMessage();
            message.what= messageWhat;
            message.obj= task;
            LoadingService.handler.sendMessage(message);
        }
    }
}
