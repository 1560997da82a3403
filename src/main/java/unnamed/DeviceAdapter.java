/*
 * Backs a list or grid of discovered devices. Each row shows a type icon, a signal icon, a lock
 * state and an address or connection-status line, built from the item plus app-wide state in
 * MyApplication: the paired device, the SSID being joined, the Wi-Fi state and the password-error
 * flag. In grid mode the adapter also sizes the GridView so all items sit in one horizontal row,
 * and shows the progress bar when the list is empty. LoadMusicDirTask loads a folder list and
 * swaps the grid's adapter for DirAdapter, whose clicks RootClickListener resolves through the
 * same mDirsList.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.music.NetMusicListActivity;
import com.galtedex.imoker.person.PersonDongle;
import com.galtedex.imoker.video.data.NetAction;
import com.galtedex.imoker.video.data.NetMusicFolder;
import com.galtedex.imoker.video.data.NetMusicFolderJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

/** * 搜索到的设备适配器 */
public class DeviceAdapter extends BaseAdapter {
    // 数据集合
    private ArrayList<DeviceInfo2> items = new ArrayList<DeviceInfo2>();
    // 上下文对象
    private Context context;

    /**
     * Set only by the four-argument constructor; when true, every setItems call also resizes
     * gridView and toggles progressBar.
     */
    private boolean gridMode = false;
    private GridView gridView;
    private ProgressBar progressBar;

    public DeviceAdapter() {
        super();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list object
     * do not show here; a null or empty list gives an empty adapter.
     */
    public DeviceAdapter(ArrayList<DeviceInfo2> list, Context ctx) {
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        context = ctx;
    }

    /**
     * Grid-mode constructor: gridView and progressBar must be non-null, because updateGridLayout
     * touches both even for an empty list.
     */
    public DeviceAdapter(ArrayList<DeviceInfo2> list, Context ctx,
            GridView gridView, ProgressBar progressBar) {
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        context = ctx;
        this.gridView = gridView;
        this.progressBar = progressBar;
        gridMode = true;
        // Lays out the grid from the argument rather than from items; a null list is handled as
        // empty.
        updateGridLayout(list);
    }

    /**
     * Replaces the contents in place instead of swapping the list, so a list returned earlier by
     * getItems sees the new entries; this method does not call notifyDataSetChanged.
     */
    public void setItems(ArrayList<DeviceInfo2> items) {
        if (this.items.size() > 0) {
            this.items.clear();
        }
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        if (gridMode) {
            updateGridLayout(items);
        }

    }

    /**
     * Returns the live backing list, not a copy; edits through it change what getView shows.
     */
    public ArrayList<DeviceInfo2> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item across setItems calls.
        return position;
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById; DirAdapter
     * reuses it with only deviceIcon and deviceSsid filled.
     */
    static class DeviceViewHolder {
        RelativeLayout deviceBody;
        RelativeLayout feiboxBody;
        RelativeLayout dongleBody;
        ImageView deviceIcon;
        ImageView feiboxSignal;
        ImageView feiboxWifiState;
        ImageView dongleSignal;
        ImageView dongleWifiState;
        ImageView deviceChoice;
        ImageView dongleSetting;
        TextView deviceSsid;
        TextView deviceIp;
        ProgressBar refreshProgress;
    }

    /**
     * Used by LoadMusicDirTask to parse the cached folder JSON.
     */
    Gson gson = new Gson();

    private static final String TAG = "NetMusicFolderActivity";

    /**
     * Gates both showing and dismissing the progress dialog in LoadMusicDirTask.
     */
    private boolean isConnect;

    /**
     * Filled by LoadMusicDirTask; RootClickListener indexes it with the clicked grid position,
     * which lines up because the same list feeds DirAdapter.
     */
    private ArrayList<NetMusicFolder> mDirsList;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        DeviceViewHolder holder = null;

        // The first use of a row inflates the layout and looks up every view once; recycled rows
        // get them back from the tag.
        if (convertView == null) {
            holder = new DeviceViewHolder();
            convertView = View.inflate(context, R.layout.perosn_device_list,
                    null);
            holder.deviceBody = (RelativeLayout) convertView
                    .findViewById(R.id.rl_device_body);
            holder.feiboxBody = (RelativeLayout) convertView
                    .findViewById(R.id.rl_feibox_body);
            holder.dongleBody = (RelativeLayout) convertView
                    .findViewById(R.id.rl_dongle_body);
            holder.deviceIcon = (ImageView) convertView
                    .findViewById(R.id.iv_device);
            holder.feiboxSignal = (ImageView) convertView
                    .findViewById(R.id.iv_feiboxsignal);
            holder.feiboxWifiState = (ImageView) convertView
                    .findViewById(R.id.feibox_wifi_state);
            holder.dongleWifiState = (ImageView) convertView
                    .findViewById(R.id.dongle_wifi_state);
            holder.dongleSignal = (ImageView) convertView
                    .findViewById(R.id.iv_donglesignal);
            holder.deviceChoice = (ImageView) convertView
                    .findViewById(R.id.iv_device_choice);
            holder.dongleSetting = (ImageView) convertView
                    .findViewById(R.id.iv_dangle_setting);
            holder.deviceSsid = (TextView) convertView
                    .findViewById(R.id.device_ssid);
            holder.deviceIp = (TextView) convertView
                    .findViewById(R.id.device_ip);
            holder.refreshProgress = (ProgressBar) convertView
                    .findViewById(R.id.pb_refresh);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }

        // Assigned on each bind; the button is visible only on the paired row of type D, as set
        // below.
        holder.dongleSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, PersonDongle.class);
                context.startActivity(intent);

            }
        });

        Log.i("DeviceAdapter", "position:" + position + "--------mDevices.size:"
                + items.size());
        // Valid positions run from 0 to items.size() - 1; anything else throws from ArrayList.get.
        DeviceInfo2 item = items.get(position);

        // A row counts as the paired device when both its service name and host address equal
        // those of MyApplication.remoteDevice; the paired device's name and address must be
        // non-null for these equals calls.
        final DeviceInfo2 pairedDevice = MyApplication.remoteDevice;
        if (pairedDevice != null
                && pairedDevice.getServiceName().equals(item.getServiceName())
                && pairedDevice.getHostAddress().equals(item.getHostAddress())) {
            if ("D".equals(item.getDevType()) && null!=item.getHostAddress() && !item.getHostAddress().equals(pairedDevice.getHostAddress())) {
                MyApplication.remoteDevice = item;
                if (MyApplication.eventBus != null) {
                    MyApplication.eventBus.post("eventbus_device_change");
                    MyApplication.eventBus.post("eventbus_set_device_connect_state");
                }
            }
            // The paired row gets the check mark and selected background; for type D the settings
            // button replaces the dongle signal icon, otherwise the feibox signal is hidden, and
            // these hides are undone below when the item is reachable.
            holder.deviceChoice.setVisibility(View.VISIBLE);
            holder.deviceBody.setBackgroundResource(R.drawable.dlan_device_bg_sel);
            if ("D".equals(item.getDevType())) {
                holder.dongleSetting.setVisibility(View.VISIBLE);
                holder.dongleSignal.setVisibility(View.GONE);
            } else {
                holder.feiboxSignal.setVisibility(View.GONE);
                holder.dongleSetting.setVisibility(View.GONE);
            }
        } else {
            // Non-paired rows reset the mark, background and settings button, so a recycled paired
            // row does not carry its look over.
            holder.deviceChoice.setVisibility(View.GONE);
            holder.deviceBody.setBackgroundResource(R.drawable.dlan_device_bg);
            holder.dongleSetting.setVisibility(View.GONE);
        }

        // Priority 1 to 4 picks the matching strength image for both signal icons, e.g. priority 3
        // gives wifisignal3; any other value leaves whatever image the recycled row already had.
        switch (item.getPriority()) {
            case 1:
                holder.feiboxSignal.setImageResource(R.drawable.wifisignal1);
                holder.dongleSignal.setImageResource(R.drawable.wifisignal1);
                break;
            case 2:
                holder.feiboxSignal.setImageResource(R.drawable.wifisignal2);
                holder.dongleSignal.setImageResource(R.drawable.wifisignal2);
                break;
            case 3:
                holder.feiboxSignal.setImageResource(R.drawable.wifisignal3);
                holder.dongleSignal.setImageResource(R.drawable.wifisignal3);
                break;
            case 4:
                holder.feiboxSignal.setImageResource(R.drawable.wifisignal4);
                holder.dongleSignal.setImageResource(R.drawable.wifisignal4);
                break;
            default:
                break;
        }
        // Types B and H share one icon and D has its own; other types keep the previous icon.
        if ("B".equals(item.getDevType()) || "H".equals(item.getDevType())) {
            holder.deviceIcon.setImageResource(R.drawable.device_feibox);

        } else if ("D".equals(item.getDevType())) {
            holder.deviceIcon.setImageResource(R.drawable.device_dangle);
        }

        // Reachable rows show only the body and signal icon for their type; the lock-state icon
        // appears when getSerialNumber is exactly WPA or WEP.
        if (item.getReachable()) {
            if ("B".equals(item.getDevType()) || "H".equals(item.getDevType())) {

                holder.dongleBody.setVisibility(View.GONE);
                holder.feiboxBody.setVisibility(View.VISIBLE);
                holder.dongleSignal.setVisibility(View.GONE); // 不显示
                holder.feiboxSignal.setVisibility(View.VISIBLE);
                if ("WPA".equals(item.getSerialNumber())
                        || "WEP".equals(item.getSerialNumber())) {
                    holder.feiboxWifiState.setVisibility(View.VISIBLE);
                } else {
                    holder.feiboxWifiState.setVisibility(View.GONE);
                }
            } else if ("D".equals(item.getDevType())) {
                holder.feiboxBody.setVisibility(View.GONE);
                holder.dongleBody.setVisibility(View.VISIBLE);
                holder.feiboxSignal.setVisibility(View.GONE); // 不显示
                holder.dongleSignal.setVisibility(View.VISIBLE);
                if ("WPA".equals(item.getSerialNumber())
                        || "WEP".equals(item.getSerialNumber())) {
                    holder.dongleWifiState.setVisibility(View.VISIBLE);
                } else {
                    holder.dongleWifiState.setVisibility(View.GONE);
                }

            }
            holder.deviceSsid.setText(item.getServiceName());
        } else {
            // Unreachable rows hide both bodies and both signal icons, leaving the icon, name and
            // address line.
            holder.feiboxBody.setVisibility(View.GONE);
            holder.dongleBody.setVisibility(View.GONE);
            holder.feiboxSignal.setVisibility(View.GONE);
            holder.dongleSignal.setVisibility(View.GONE);
            holder.deviceSsid.setText(item.getServiceName());
        }
        // The paired row shows the paired host address; other rows show their own address only
        // while unreachable, e.g. an unreachable row with an address shows it, a reachable one
        // shows blank, and a missing address always shows blank.
        if (MyApplication.remoteDevice != null
                && MyApplication.remoteDevice.getServiceName().equals(
                        item.getServiceName())
                && MyApplication.remoteDevice.getHostAddress().equals(
                        item.getHostAddress())) {

            holder.deviceIp.setText(MyApplication.remoteDevice.getHostAddress());
        } else if (!TextUtils.isEmpty(item.getHostAddress())) {
            if (!item.getReachable()) {
                holder.deviceIp.setText(item.getHostAddress());
            } else {
                holder.deviceIp.setText("");
            }
        } else {
            holder.deviceIp.setText("");
        }
        // A reachable row whose name equals connectingSsid shows join progress, overriding the
        // address text set above; getServiceName must be non-null here.
        if (item.getReachable()
                && MyApplication.connectingSsid != null
                && item.getServiceName().equals(MyApplication.connectingSsid)) {
            // A password error stops the spinner and shows the error text whatever wifiState is.
            if (MyApplication.wifiPasswordError == true) {
                holder.refreshProgress.setVisibility(View.GONE);
                holder.deviceIp
                        .setText(R.string.text_wifi_connect_pwderror);
            } else {
                holder.refreshProgress.setVisibility(View.VISIBLE);
                // OBTAINING_IPADDR shows connection_ip; CONNECTED keeps the text set above with
                // the spinner on; DISCONNECTED shows connecting only if deviceSession names this
                // row, else not connected with the spinner off; FAILED shows not connected with
                // the spinner off; every other state shows connecting.
                if (MyApplication.wifiState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    holder.deviceIp.setText(R.string.connection_ip);
                } else if (MyApplication.wifiState == NetworkInfo.DetailedState.CONNECTED) {
                } else if (MyApplication.wifiState == NetworkInfo.DetailedState.DISCONNECTED) {
                    if (MyApplication.deviceSession != null
                            && item.getServiceName().equals(
                                    MyApplication.deviceSession
                                            .getServiceName())) {
                        holder.deviceIp.setText(R.string.wifi_connnting);
                    } else {
                        holder.refreshProgress.setVisibility(View.GONE);
                        holder.deviceIp.setText(R.string.text_wifi_not_connected);
                    }
                } else if (MyApplication.wifiState == NetworkInfo.DetailedState.FAILED) {
                    holder.deviceIp.setText(R.string.text_wifi_not_connected);
                    holder.refreshProgress.setVisibility(View.GONE);
                } else {
                    holder.deviceIp.setText(R.string.wifi_connnting);
                }
            }
        } else {
            // Outside a join, a type H row with an address and no paired device shows a spinner
            // and a scanning message; every other row hides the spinner.
            if ("H".equals(item.getDevType())
                    && MyApplication.remoteDevice == null
                    && !TextUtils.isEmpty(item.getHostAddress())) {
                holder.refreshProgress.setVisibility(View.VISIBLE);
                holder.deviceIp.setText("正在扫描设备...");
            } else {
                holder.refreshProgress.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /** * 更新gridview * * @param items */
    private void updateGridLayout(ArrayList<DeviceInfo2> items) {
        // Non-empty: hides the progress bar and makes the grid one row of items.size() columns,
        // each a column width plus 14 px of spacing; e.g. with no screenData and 3 items the grid
        // is 3 × (316 + 14) = 990 wide, 400 high and 92 from the top.
        if (items != null && items.size() > 0) {
            Log.e("DeviceAdapter","mScreenData-->"+MyApplication.screenData);
            Log.e("DeviceAdapter","mScreenData.gridViewsColumnWidth-->"
                    +(MyApplication.screenData != null ? MyApplication.screenData.itemHeight : null));
            progressBar.setVisibility(View.GONE);
            if(MyApplication.screenData!=null){
                // Width is items.size() × (itemHeight + 14), height buttonWidth and top margin
                // padding, all from MyApplication.screenData.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(items.size()
                        * (MyApplication.screenData.itemHeight + 14),MyApplication.screenData.buttonWidth);
                params.setMargins(0, MyApplication.screenData.padding, 0, 0);
                gridView.setLayoutParams(params);
                gridView.setColumnWidth(MyApplication.screenData.itemHeight);
                gridView.setHorizontalSpacing(14);
                gridView.setStretchMode(GridView.NO_STRETCH);
                // One column per item keeps every item in the single row inside the computed
                // width.
                gridView.setNumColumns(items.size());
            }else{
                Log.e("DeviceAdapter","msreendate is null");
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(items.size()
                        * (316 + 14), 400);
                params.setMargins(0, 92, 0, 0);
                gridView.setLayoutParams(params);
                gridView.setColumnWidth(316);
                gridView.setHorizontalSpacing(14);
                gridView.setStretchMode(GridView.NO_STRETCH);
                gridView.setNumColumns(items.size());
            }
        } else {
            // Empty: the progress bar shows and the grid gets a fixed 1126 × 400 box; numColumns
            // is left as it was.
            if(MyApplication.screenData!=null){
                Log.e("DeviceAdapter","mScreenData-->"+MyApplication.screenData);
                progressBar.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1126,400);
                params.setMargins(0, MyApplication.screenData.padding, 0, 0);
                gridView.setLayoutParams(params);
                gridView.setColumnWidth(MyApplication.screenData.itemHeight);
                gridView.setHorizontalSpacing(14);
                gridView.setStretchMode(GridView.NO_STRETCH);
            }else{
                Log.e("DeviceAdapter","msreendate is null");
                progressBar.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1126,400);
                params.setMargins(0, 92, 0, 0);
                gridView.setLayoutParams(params);
                gridView.setColumnWidth(316);
                gridView.setHorizontalSpacing(14);
                gridView.setStretchMode(GridView.NO_STRETCH);
            }
        }
    }

    // ################################访问网络获取分类信息#####################################
    // 加载分类数据异步任务
    public class LoadMusicDirTask extends
            AsyncTask<Void, Void, NetMusicFolderJson> {
        /**
         * Created only when isConnect is true at start; onPostExecute checks for null before
         * dismissing.
         */
        private ProgressDialog progressDialog;
        /**
         * When true, the cached JSON is ignored and the folder list is always fetched through
         * NetAction.
         */
        private boolean forceRefresh = false;
        private Context context;

        /**
         * This context is the task's own, used for the dialog and the toast; the dialog's message
         * text still comes from the adapter's context.
         */
        public LoadMusicDirTask(Context context, boolean forceRefresh) {
            this.context = context;
            this.forceRefresh = forceRefresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isConnect) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(DeviceAdapter.this.context.getString(R.string.exit_message));
                progressDialog.show();
            }
        }

        @Override
        protected NetMusicFolderJson doInBackground(Void... params) {
            Log.d(TAG, "[LoadMusicDirTask] doInBackground");
            NetMusicFolderJson fjson = null;
            String jsonResule = null;

            // Runs on a worker thread; the result reaches onPostExecute on the main thread.
            String dataDir = AppConfig2.currentCacheDir;
            // An empty currentCacheDir falls back to a fixed cache directory.
            if (TextUtils.isEmpty(dataDir)) {
                dataDir = "data/data/com.galtedex.imoker/cache/cibn/10000101000001";
            }
            String mNewFileName = dataDir + File.separator + "music_root";
            Log.d(TAG, "[LoadMusicDirTask] mNewFileName :" + mNewFileName);
            // The string ApiUrls.buildBookMarkUrl returns for that path is treated as JSON text;
            // an empty one means no usable cache.
            jsonResule = ApiUrls.buildBookMarkUrl(mNewFileName);


            // Cached JSON wins unless forceRefresh is set; otherwise, or when nothing was cached,
            // NetAction fetches a fresh NetMusicFolderJson.
            if (!TextUtils.isEmpty(jsonResule) && !forceRefresh) {
                Log.d(TAG, "[LoadMusicDirTask] --- old Json ---");
                fjson = gson.fromJson(jsonResule,
                        new TypeToken<NetMusicFolderJson>() {
                        }.getType());
            } else {
                Log.d(TAG, "[LoadMusicDirTask] --- new Json ---");
                // The network result is returned as it is and may be null, which onPostExecute
                // turns into a toast.
                NetAction netAction = new NetAction();
                NetMusicFolderJson actionJson = netAction
                        .getNetMusicFolderJson();
                fjson = actionJson;
            }
            return fjson;
        }

        @Override
        protected void onPostExecute(NetMusicFolderJson json) {
            Log.d(TAG, "[LoadMusicDirTask] onPostExecute");

            // Uses the same condition as onPreExecute, so the dialog is dismissed only if it was
            // shown.
            if (isConnect && progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null result gives a toast; an empty or missing folder list is only logged and
            // leaves the grid unchanged.
            if (json != null) {
                mDirsList = json.getNetMusicFolder();
                if (mDirsList != null && mDirsList.size() > 0) {
                    Log.d(TAG, "[LoadMusicDirTask] mDirsList: "
                            + mDirsList.size());
                    showDirs(mDirsList);
                } else {
                    Log.e(TAG, "[LoadMusicDirTask] mDirsList is null");
                }
            } else {
                Toast.makeText(context, R.string.recommand_film,
                        Toast.LENGTH_SHORT).show();
            }
        }

        /** * 展示界面数据 * * @param infos */
        protected void showDirs(ArrayList<NetMusicFolder> infos) {
            // Replaces whatever adapter the grid had, including this DeviceAdapter, with the
            // folder list.
            gridView.setAdapter(new DirAdapter(infos));
        }

    }

    // 分类适配器
    class DirAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<NetMusicFolder> mTypes;

        public DirAdapter(ArrayList<NetMusicFolder> types) {
            super();
            // The inflater comes from the outer adapter's context, which must be set by this
            // point.
            inflater = LayoutInflater.from(context);
            this.mTypes = types;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows; getItem and getView assume a non-null list.
            int count = 0;
            if (mTypes != null) {
                count = mTypes.size();
            }
            return count;
        }

        @Override
        public Object getItem(int arg0) {
            return mTypes.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            DeviceViewHolder holder = null;
            if (arg1 == null) {
                // Each row inflates the mydialogfragment layout; only the search_clear text view
                // is filled, with the folder's type name.
                arg1 = inflater.inflate(R.layout.mydialogfragment, null);
                holder = new DeviceViewHolder();
                holder.deviceIcon = (ImageView) arg1
                        .findViewById(R.id.search_editText);
                holder.deviceSsid = (TextView) arg1
                        .findViewById(R.id.search_clear);
                arg1.setTag(holder);
            } else {
                holder = (DeviceViewHolder) arg1.getTag();
            }
            NetMusicFolder type = mTypes.get(arg0);
            String clearn = type.getTypeName();
            holder.deviceSsid.setText(clearn);
            return arg1;
        }

    }

    // gridView的条目点击事件
    class RootClickListener implements AdapterView.OnItemClickListener {

        /**
         * Private constructor: only code inside DeviceAdapter can create the listener.
         */
        private RootClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            // The position must be valid for mDirsList, which is the list behind the grid's
            // DirAdapter after showDirs.
            NetMusicFolder dir = mDirsList.get(arg2);
            String dirName = dir.getTypeId();
            Log.i(TAG, "[RootClickListener] dirName : " + dirName);
            // Opens NetMusicListActivity with the folder's type id under the extra key
            // musicDirName.
            Intent in = new Intent();
            in.setClass(context, NetMusicListActivity.class);
            in.putExtra("musicDirName", dirName);
            context.startActivity(in);

        }

    }

}
