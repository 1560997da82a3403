/*
 * Represents one media server as the top of browsing. Its title and path are the server's friendly
 * name. Its children are the objects in the server's root container, wrapped as ContentEntry items
 * with this entry as parent. Listing reads 100 objects at a time from startIndex, and previousPage
 * moves that window back. Children are filtered by category in the same way ContentEntry filters
 * its own, so type 5 entries are always kept. A nested thread task posts the title back through a
 * Handler to an optional dialog and callback.
 */
package unnamed;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galtedex.imoker.R;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.MediaController;
import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.upnp.std.av.server.object.container.RootNode;
import org.cybergarage.xml.Node;

/**
 * DMS设备，浏览其根目录下的内容
 */
public class DeviceEntry extends MediaEntry {

    static class DeviceEntryHolder {
        static DeviceEntry instance = new DeviceEntry(null);
    }

    private MediaController controller;

    private Device device;

    public DeviceEntry(MediaEntry parent, Device deivce) {
        super(parent);
        // Takes the shared controller from DlnaManager. The one-argument constructor leaves
        // controller and device null, so only entries built here can give a title, a path or
        // children.
        controller = DlnaManager.getInstance().getController();
        this.device = deivce;
    }

    DeviceEntry(MediaEntry parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return device.getFriendlyName();
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    @Override
    public int getIconRes() {
        return R.drawable.pc;
    }

    @Override
    public MediaEntry[] getChildren(String category) {
        return browseChildren(category);
    }

    @Override
    public String getPath() {
        // ContentEntry paths start with this name, so a child's path reads as name, separator,
        // then title.
        return device.getFriendlyName();
    }

    public ContentEntry[] browseChildren(String category) {
        List contentItems = new ArrayList<ContentEntry>();
        List musicItems = new ArrayList<ContentEntry>();
        List imageItems = new ArrayList<ContentEntry>();
        List videoItems = new ArrayList<ContentEntry>();
        ContainerNode rootNode = new RootNode();
        // Object ID "0" is the root container in the UPnP ContentDirectory service, so this lists
        // the server's top level.
        Node node2 = controller.browseMetaData(device, "0", "*", startIndex, 100, "");
        if (node2 != null)
            rootNode.set(node2);
        controller.browse(rootNode, device, "0", false, startIndex, 100);
        int n = rootNode.getNNodes();
        ContentEntry[] ceList = new ContentEntry[n];
        for (int i = 0; i < n; i++) {
            ContentNode cn = (ContentNode) rootNode.getNode(i);
            ceList[i] = new ContentEntry(this, device, cn);
        }

        // Only type codes 1, 2, 3 and 5 are kept. The category decides which of the first three
        // join the type 5 entries.
        for (int i = 0; i < ceList.length; i++) {
            switch (ceList[i].getType()) {
                case 1:
                    videoItems.add(ceList[i]);
                    break;
                case 2:
                    imageItems.add(ceList[i]);
                    break;
                case 3:
                    musicItems.add(ceList[i]);
                    break;
                case 5:
                    contentItems.add(ceList[i]);
                    break;
            }
        }

        // An unknown or null category returns only the type 5 entries. "media" appends images,
        // then music, then videos.
        if ("image".equalsIgnoreCase(category)) {
            contentItems.addAll(imageItems);
        }
        else if ("music".equalsIgnoreCase(category)) {
            contentItems.addAll(musicItems);
        }
        else if ("movie".equalsIgnoreCase(category)) {
            contentItems.addAll(videoItems);
        }
        else if ("media".equalsIgnoreCase(category)) {
            contentItems.addAll(imageItems);
            contentItems.addAll(musicItems);
            contentItems.addAll(videoItems);
        }

        ContentEntry[] resultArray = new ContentEntry[contentItems.size()];
        return (ContentEntry[]) contentItems.toArray(resultArray);
    }

    interface DeviceCallback {
        public void onResult(Object result);
    }

    /**
     * Works like ContentLoadTask: the handler is bound to the looper of the creating thread, the
     * title is computed off that thread, and the title is delivered in onPostExecute.
     */
    class DeviceLoadTask extends Thread {

        private Object result;

        private DeviceLoadTask() {
        }

        @Override
        public void run() {
            result = getTitle();
            message = handler.obtainMessage();
            message.what = 0;

            // Object传送给GUI线程

            // 发送消息
            handler.sendMessage(message);
            Log.i("tagckb", ">>>>>>>> rendererControlWindow doInBackground return is " + result.toString());
        }

        private Message message;

        private Handler handler = new Handler() {

            // 接收到消息后处理
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        onPostExecute(result);
                        break;
                }
            }
        };

        protected void onPostExecute(Object result) {
            Log.i("tagckb", ">>>>>>>> rendererControlWindow onPostExecute result is " + result.toString());
            if (dialog != null) {
                dialog.dismiss();
            }

            if (dcb!=null) {
                dcb.onResult(result);
            }
        }
    }

    private Dialog dialog;

    private DeviceCallback dcb;

    // 向前翻一页（每页100项），已在第一页时返回false
    @Override
    public boolean previousPage() {
        boolean hasNext = false;
        // From startIndex 200 this moves to 100 and returns true. From 0 it returns false and
        // leaves startIndex unchanged.
        if (startIndex > 0) {
            hasNext = true;
            startIndex = startIndex - 100;
        }
        return hasNext;
    }

}
