/*
 * Wraps one object from a media server's content directory as a browsable entry. A container lists
 * its children by asking the shared MediaController. An item resolves to the URL of its first
 * resource. Each entry keeps the device and node it came from, so browsing a child builds the next
 * level of entries from the same device. Children are filtered by category, and entries with type
 * code 5 are kept for every category. A nested thread task reads the title off the calling thread
 * and hands it back through a Handler to an optional dialog and callback.
 */
package unnamed;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galtedex.imoker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.MediaController;
import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.upnp.std.av.server.object.container.RootNode;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage.upnp.std.av.server.object.item.ResourceNode;
import org.cybergarage.xml.Node;

class ContentEntry extends DeviceEntry {
    static class ContentEntryHolder {
        static ContentEntry instance = new ContentEntry(null, null, null);
    }

    private MediaController controller2;

    private Device device2;

    private ContentNode node;

    private String path;

    /**
     * parent must be non-null, since its path is read first. The path is the parent's path plus
     * the node title. Under a device whose path is NAS, a container titled Music gets NAS/Music
     * with Android's "/" separator.
     */
    ContentEntry(MediaEntry parent, Device device, ContentNode node) {
        super(parent);
        String parentPath = parent.getPath();
        this.device2 = device;
        device.getDeviceNode();
        path = new String(parentPath + File.separator + node.getTitle());
        controller2 = DlnaManager.getInstance().getController();
        this.node = node;
    }

    @Override
    public String getTitle() {
        return node.getTitle();
    }

    @Override
    public boolean isDirectory() {
        return node.isContainerNode();
    }

    /**
     * Maps the type code from getType to a drawable. Codes outside 1 to 6 keep the default icon.
     */
    @Override
    public int getIconRes() {
        int resId = R.drawable.icon;
        switch (getType()) {
            case 1:
                resId = R.drawable.phone_video_default;
                break;
            case 2:
                resId = R.drawable.picture_default;
                break;
            case 3:
                resId = R.drawable.button_music;
                break;
            case 4:
                resId = R.drawable.apkfile;
                break;
            case 5:
                resId = R.drawable.pc_folder;
                break;
            case 6:
                resId = R.drawable.play_list;
        }
        return resId;
    }

    @Override
    public MediaEntry[] getChildren(String category) {
        return browseChildren(category);
    }

    @Override
    public String getPath() {
        // An item with at least one resource returns that resource's URL. Containers, and items
        // without resources, fall back to the title-based path built in the constructor.
        if (node.isItemNode()) {
            ResourceNode rn = ((ItemNode) node).getFirstResource();
            if (rn != null) {
                return rn.getURL();
            }
        }
        return path;
    }
    
    @Override
    public ContentEntry[] browseChildren(String category) {
        List contentItems = new ArrayList<ContentEntry>();
        List musicItems = new ArrayList<ContentEntry>();
        List imageItems = new ArrayList<ContentEntry>();
        List videoItems = new ArrayList<ContentEntry>();

        // Asks the server for at most 100 children, starting at the inherited startIndex, so
        // paging works by moving startIndex between calls.
        ContainerNode rootNode = new RootNode();
        // This node's own metadata is loaded into the root first. If the server returns nothing,
        // the browse call still adds the children to the empty root, and they are read back below.
        Node node2 = controller2.browseMetaData(device2, node.getID(), "*", startIndex, 100, "");
        if (node2 != null)
            rootNode.set(node2);
        controller2.browse(rootNode, device2, node.getID(), false, startIndex, 100);
        int n = rootNode.getNNodes();
        ContentEntry[] ceList = new ContentEntry[n];
        for (int i = 0; i < n; i++) {
            ContentNode cn = (ContentNode) rootNode.getNode(i);
            ceList[i] = new ContentEntry(this, device2, cn);
        }

        // Sorts entries by type code: 1 into videos, 2 into images, 3 into music, and 5 straight
        // into the result list. Other codes, such as 4 and 6, are dropped here.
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

        // Category matching ignores case, and a null category matches nothing, which leaves only
        // the type 5 entries. For children typed 5,1,2,5,3 and category "media", the result is the
        // two type 5 entries, then the image, then the music entry, then the video.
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

    interface ContentCallback {
        public void onResult(Object result);
    }

    /**
     * Runs getTitle on its own thread. The handler is created with the task, so onPostExecute runs
     * on the looper of the thread that built the task, and that thread must have a looper.
     */
    class ContentLoadTask extends Thread {

        private Object result;

        private ContentLoadTask() {
        }

        @Override
        public void run() {
            // result is written before the message is sent, so the handler reads the finished
            // title.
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

        /**
         * Dismisses the dialog and passes the title to the callback, each only when it is set.
         */
        protected void onPostExecute(Object result) {
            Log.i("tagckb", ">>>>>>>> rendererControlWindow onPostExecute result is " + result.toString());

            if (dialog != null) {
                dialog.dismiss();
            }

            if (ccb != null) {
                ccb.onResult(result);
            }
        }
    }

    private Dialog dialog;

    private ContentEntry.ContentCallback ccb;
}
