/*
 * Base screen for a cloud album grid. A subclass calls initLayout from onCreate, binds its views
 * in setupViews, supplies pages through fetchPage and handles taps through onPhotoClicked and
 * showUploadMenu. Each load runs as an AsyncTask on a shared pool, takes cached JSON or a network
 * page, then refills the adapter and resets the selection array. Grid position 0 is the add tile,
 * so item i sits at position i + 1 and uses selectedFlags[i]. A long-press enters delete mode; the
 * delete runs on a plain thread and reports back through the handler, which reloads with refresh
 * forced.
 */
package com.galtedex.imoker.fcloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.NetAction;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.solide.imagelibs.ImageResizer;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.CloudHttpClient;
import unnamed.CloudPhotoDb;
import unnamed.DeviceCommon;
import unnamed.DlnaMediaUtil;
import unnamed.LoginHelper;
import unnamed.MemberInfo;
import unnamed.MemberListBean;

public class CommonFcloudActivity extends FragmentActivity {

    /**
     * Spinner for deletions, separate from the load task's own dialog; built once by
     * showDeleteProgress and dismissed when the handler gets message 100.
     */
    private ProgressDialog progressDialog;

    protected GridView gridView;

    protected CloudPhotoAdapter adapter;

    protected Button controlButton;

    private ImageButton backButton;

    protected LinearLayout uploadBottomMenu;

    protected LinearLayout deleteBottomMenu;

    protected Animation showAnimation;

    protected Animation hideAnimation;

    protected Button selectAllButton;

    private Button deleteButton;

    protected Button phonePhotoUploadButton;

    protected Button photographUploadButton;

    /**
     * Count of items flagged in delete mode; when it equals selectedFlags.length, allSelected
     * turns true.
     */
    int selectedCount;

    /**
     * One flag per loaded item, indexed by grid position minus one. Each load that returns items
     * replaces it with an all-false array of matching length, and it stays null until the first
     * such load.
     */
    protected boolean[] selectedFlags;

    /**
     * True when every item is flagged; updateSelectAllText reads it to pick the select-all
     * button's label.
     */
    protected boolean allSelected = false;

    private TextView folderNameView;

    protected String albumName;

    protected ImageResizer imageFetcher;

    /**
     * Picks how getView draws item tiles: 1 loads a thumbnail through imageFetcher, 2 and 3 show a
     * fixed icon plus the item's nick name, and any other value leaves the tile as inflated.
     */
    protected int mode;

    /**
     * Group id sent with each page request and passed to the upload screens.
     */
    protected String groupId = "0";

    Context context;

    /**
     * Items from the latest load that returned items; its indexes line up with selectedFlags and
     * with grid position minus one.
     */
    protected ArrayList<MemberInfo> photoItems;

    /**
     * Static, so all instances of this screen and its subclasses share one pool of five threads.
     * loadImages runs its tasks here rather than on AsyncTask's default serial executor, so
     * several loads can overlap.
     */
    protected static ExecutorService executor = Executors.newFixedThreadPool(5);

    protected Gson gson = new Gson();

    /**
     * Local store of page JSON; it is opened in initLayout and closed in onDestroyCleanup.
     */
    CloudPhotoDb jsonCache;

    /**
     * Built with the no-argument constructor, so it handles messages on the thread that creates
     * the activity, the main thread. This lets the delete thread leave all view work to this
     * handler.
     */
    protected Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Reloads the page without refresh, so cached JSON is used when present.
                case 2:
                    loadImages(false);
                    break;

                // Sent by deleteTask once the delete request is over, whether it succeeded or
                // threw. It leaves delete mode, hides the spinner and reloads with refresh true so
                // that stale cached JSON is skipped.
                case 100:
                    setDeleteMenuVisible(false);
                    selectedCount = 0;

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    loadImages(true);

                    break;

                default:
                    break;
            }

        };
    };

    /**
     * Runs on its own thread because the network delete blocks; the UI work that follows goes
     * through the handler as message 100.
     */
    protected Runnable deleteTask = new Runnable() {
        public void run() {
            Log.d("CommonFcloudActivity", "[Runnable] start delete ---> ");
            deleteSelected();

            handler.sendEmptyMessage(100);
        }

    };

    /**
     * Call from a subclass's onCreate. The order matters: setContentView must come before the
     * findViewById calls in setupViews, and jsonCache must exist before any load reads it. The
     * event bus registration made here is undone in onDestroyCleanup.
     */
    public void initLayout() {
        setContentView(R.layout.activity_cloud_photo);
        context = this;

        DeviceCommon.applyWallpaper(this, (RelativeLayout)findViewById(R.id.image_list_wallpaper));
        jsonCache = new CloudPhotoDb(this);
        LoginHelper.initLogin("CommonFcloudActivity", this, 0, handler, false);

        setupViews();
        initAnimations();

        MyApplication.eventBus.register(this);
    }

    /**
     * Looks up and wires the shared views; subclasses call it from setupViews. Both bottom menus
     * start hidden, which matches the initial false values of uploadMenuShown and deleteMenuShown.
     */
    public void bindViews() {
        backButton = (ImageButton)findViewById(R.id.back_btn);
        backButton.setOnClickListener(clickListener);

        controlButton = (Button)findViewById(R.id.control_btn);
        controlButton.setOnClickListener(clickListener);

        folderNameView = (TextView)findViewById(R.id.folder_name);
        // albumName must already be set, or the title stays empty.
        folderNameView.setText(albumName);

        uploadBottomMenu = (LinearLayout)findViewById(R.id.upload_bottom_menu);
        uploadBottomMenu.setVisibility(View.GONE);

        deleteBottomMenu = (LinearLayout)findViewById(R.id.delete_bottom_menu);
        deleteBottomMenu.setVisibility(View.GONE);

        selectAllButton = (Button)findViewById(R.id.photo_sel_all);
        selectAllButton.setOnClickListener(clickListener);

        deleteButton = (Button)findViewById(R.id.photo_delete);
        deleteButton.setOnClickListener(clickListener);

        phonePhotoUploadButton = (Button)findViewById(R.id.phone_photo_upload);
        photographUploadButton = (Button)findViewById(R.id.photograph_upload);

        gridView = (GridView)findViewById(R.id.grid_view);
        gridView.setOnItemLongClickListener(new CloudItemLongClickListener());
        gridView.setOnItemClickListener(new CloudItemClickListener());

        // The adapter starts with no items, so the grid shows only the add tile until a load
        // finishes.
        adapter = new CloudPhotoAdapter(this);
        gridView.setAdapter(adapter);

    }

    /**
     * Shared click handler for the toolbar and delete-menu buttons; subclasses wire the upload
     * buttons.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    finish();
                    break;

                case R.id.control_btn:
                    DlnaMediaUtil.launchPlayer(CommonFcloudActivity.this);
                    break;

                // Switches between flagging every item and clearing every flag; clearing also
                // hides the delete menu inside selectAll.
                case R.id.photo_sel_all:
                    Log.d("CommonFcloudActivity", "[onClick] photo_sel_all");
                    if (!allSelected) {
                        selectAll(true);
                    }
                    else {
                        selectAll(false);
                    }
                    updateSelectAllText();
                    selectedCount = 0;
                    break;

                case R.id.photo_delete:
                    Log.d("CommonFcloudActivity", "[onClick] photo_delete");
                    // Starts a delete whenever any item is loaded. The spinner is shown first on
                    // the UI thread, then deleteTask runs off it.
                    if (selectedFlags.length > 0) {
                        Log.d("CommonFcloudActivity", "[onClick] Delete thread start...");
                        showDeleteProgress();

                        new Thread(deleteTask).start();
                    }
                    else{
                        Log.d("CommonFcloudActivity", "[onClick] nothing to delete!");
                    }
                    break;
            }
        }

    };

    /**
     * Hook for subclasses to bind their views; initLayout calls it after the layout is set and
     * before the animations are built.
     */
    public void setupViews(){
    }

    /**
     * Each call starts a new task on the shared executor; refresh true makes requestPhotoPage skip
     * the JSON cache.
     */
    public void loadImages(boolean refresh) {
        new CloudLoadImagesTask(refresh).executeOnExecutor(executor);
    }

    /**
     * Reuses one dialog across deletions and creates it only the first time.
     */
    protected void showDeleteProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.cloud_photo_deleting));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.show();
    }

    /**
     * Fetches one page off the UI thread and applies it on the UI thread, showing its own spinner
     * while it works.
     */
    public class CloudLoadImagesTask extends AsyncTask<Void, Void, MemberListBean> {
        private ProgressDialog progressDialog;

        private boolean refresh = false;

        public CloudLoadImagesTask(boolean refresh) {
            this.refresh = refresh;
        }

        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.loadDataMg));
            progressDialog.show();
            Log.d("CommonFcloudActivity", "[LoadImagesTask] onPreExecute");
        }

        /**
         * Runs on an executor thread, so fetchPage must not touch views.
         */
        protected MemberListBean doInBackground(Void... params) {
            Log.d("CommonFcloudActivity", "[LoadImagesTask] doInBackground");
            return fetchPage(refresh);
        }

        protected void onPostExecute(MemberListBean memberListBean) {
            showResult(memberListBean);
        }

        /**
         * A null bean, which the base fetchPage always returns, shows a time-out toast, and a bean
         * with null items changes nothing. Otherwise the list, the adapter and the selection array
         * are replaced together, so after the load selectedFlags has one false slot per item.
         */
        protected void showResult(MemberListBean memberListBean) {
            progressDialog.dismiss();

            if (memberListBean != null) {
                ArrayList<MemberInfo> items = memberListBean.getItems();

                if (items != null) {
                    photoItems = items;
                    updateAdapter(photoItems);

                    // bound check list
                    selectedFlags = new boolean[photoItems.size()];
                }
            }
            else {
                Toast.makeText(context, R.string.net_connect_time_out, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Override point that returns the page to show; it runs on a background thread. The base
     * returns null, which leads to the time-out toast.
     */
    public MemberListBean fetchPage(boolean refresh) {
        return null;
    }

    /**
     * Slides the upload menu in or out and keeps uploadMenuShown in step. The back key, the
     * long-press handler and showUploadMenu read that flag rather than the view's visibility.
     */
    protected void setUploadMenuVisible(boolean shown) {
        if (shown) {
            uploadBottomMenu.startAnimation(showAnimation);
            uploadBottomMenu.setVisibility(View.VISIBLE);

            uploadMenuShown = true;
        } else {
            uploadBottomMenu.startAnimation(hideAnimation);
            uploadBottomMenu.setVisibility(View.GONE);

            uploadMenuShown = false;
        }
    }

    /**
     * Works like the upload menu. deleteMenuShown also makes getView draw checkboxes and makes
     * taps toggle selection.
     */
    void setDeleteMenuVisible(boolean shown) {
        if (shown) {
            deleteBottomMenu.startAnimation(showAnimation);
            deleteBottomMenu.setVisibility(View.VISIBLE);
            deleteMenuShown = true;
        } else {
            deleteBottomMenu.startAnimation(hideAnimation);
            deleteBottomMenu.setVisibility(View.GONE);
            deleteMenuShown = false;
        }
    }

    public void updateSelectAllText() {
        if (allSelected) {
            selectAllButton.setText(R.string.cloud_photo_cancel_all);
        } else {
            selectAllButton.setText(R.string.cloud_photo_select_all);
        }
    }

    /**
     * Sets every flag to select and redraws the grid; deselecting also leaves delete mode. Callers
     * reset selectedCount themselves.
     */
    public void selectAll(Boolean select) {
        allSelected = select;
        for (int i = 0; i < selectedFlags.length; i++) {
            selectedFlags[i] = select;
        }
        adapter.notifyDataSetChanged();

        if (!select) {
            setDeleteMenuVisible(false);
        }
    }

    /**
     * Returns true only when the delete menu is hidden and an item tile, not the add tile, was
     * tapped; the caller then opens that item. In delete mode a tap on an item flips its flag and
     * the count. For example, with 3 items and 2 flagged, tapping position 3 sets
     * selectedFlags[2], raises the count to 3 and sets allSelected. Outside delete mode, tapping
     * the add tile calls showUploadMenu.
     */
    boolean toggleItemSelection(int position){
        boolean ret = false;

        if (deleteMenuShown) {
            if (position != 0) {
                if (selectedFlags[position - 1]) {
                    Log.d("CommonFcloudActivity", "[PhotoItemClickListener] cancel select");
                    selectedFlags[position - 1] = false;
                    allSelected = false;
                    selectedCount--;
                } else {
                    Log.d("CommonFcloudActivity", "[PhotoItemClickListener] selected");
                    selectedFlags[position - 1] = true;
                    selectedCount++;
                    if (selectedCount == selectedFlags.length) {
                        allSelected = true;
                    }
                }
                updateSelectAllText();

                adapter.notifyDataSetChanged();
            }
        } else {
            if (position == 0) {
                showUploadMenu();
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Passes every grid tap to onPhotoClicked, so each subclass decides what a tap does.
     */
    class CloudItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onPhotoClicked(position);
        }

    }

    public void onPhotoClicked(int position){

    }

    /**
     * A long-press on an item enters delete mode with that item already flagged. Long-presses on
     * the add tile, or while already in delete mode, change nothing.
     */
    class CloudItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d("CommonFcloudActivity", "[PhotoLongClickListener] position ---> " + position);

            // position 0 is the "add photo" tile and has no selection flag
            if (!deleteMenuShown && position > 0) {
                // The two bottom menus share space, so the upload menu closes before the delete
                // menu opens.
                if (uploadMenuShown) {
                    setUploadMenuVisible(false);
                }

                selectedFlags[position - 1] = true;
                selectedCount++;
                // With a single item, one long-press already flags everything, so the button
                // switches to its cancel-all label.
                if (selectedCount == selectedFlags.length) {
                    allSelected = true;
                }
                updateSelectAllText();
                setDeleteMenuVisible(true);
                adapter.notifyDataSetChanged();
            }
            // Always consumes the press, so the click listener does not also run for it.
            return true;
        }

    }

    /**
     * Tracks the upload menu's visibility; only setUploadMenuVisible changes it.
     */
    boolean uploadMenuShown = false;

    protected boolean deleteMenuShown = false;

    /**
     * Grid adapter with an extra leading tile. Item positions are shifted down by one when it
     * reads items or flags.
     */
    class CloudPhotoAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private ArrayList<MemberInfo> items;

        public CloudPhotoAdapter(Context context) {
            super();
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CloudPhotoViewHolder holder = null;
            Log.d("CommonFcloudActivity", "[getView] ============== >>> " + position);
            if (convertView == null) {

                convertView = this.inflater.inflate(R.layout.cloud_photo_item, null);
                holder = new CloudPhotoViewHolder();

                holder.photoImage = (ImageView)convertView.findViewById(R.id.photoImage);
                holder.frameBg = (RelativeLayout)convertView.findViewById(R.id.photo_frame_bg);
                holder.selectImage = (ImageView)convertView.findViewById(R.id.photoSelectImage);
                holder.checkBox = (ImageView)convertView.findViewById(R.id.cb_photo);
                holder.titleView = (TextView)convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (CloudPhotoViewHolder)convertView.getTag();
            }

            if (position == 0) {
                holder.photoImage.setImageResource(R.drawable.cloud_add_photo);
                // Color 0 is fully transparent, which removes the frame behind the add icon.
                holder.frameBg.setBackgroundColor(0);
            } else {
                switch (mode) {
                    case 1:
                        if (imageFetcher != null) {
                            holder.frameBg.setBackgroundResource(R.drawable.photo_frame_bg);
                            // The fetcher counts from zero, so grid position 3 loads item 2.
                            imageFetcher.loadImage(position - 1, holder.photoImage);
                        }
                        break;

                    case 2:
                        holder.photoImage.setImageResource(R.drawable.button_music);
                        holder.titleView.setVisibility(View.VISIBLE);
                        holder.titleView.setText(items.get(position - 1).getNickName());
                        break;

                    case 3:
                        holder.photoImage.setImageResource(R.drawable.phone_video_default);
                        holder.titleView.setVisibility(View.VISIBLE);
                        holder.titleView.setText(items.get(position - 1).getNickName());
                        break;

                    default:
                        break;
                }
            }

            // The checkbox and overlay appear only in delete mode, only once a flag array exists
            // and only on item tiles; in every other case a recycled view is reset to hidden.
            if (deleteMenuShown && selectedFlags != null && position > 0) {

                Log.d("CommonFcloudActivity", "[getView] select state = " + selectedFlags[position - 1]);

                holder.checkBox.setVisibility(View.VISIBLE);
                if (selectedFlags[position - 1]) {
                    Log.d("CommonFcloudActivity", "[getView] select ");
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setBackgroundResource(R.drawable.cb_upload_select);
                    holder.selectImage.setVisibility(View.VISIBLE);
                } else {
                    Log.d("CommonFcloudActivity", "[getView] cancel select ");
                    holder.checkBox.setVisibility(View.GONE);
                    holder.selectImage.setVisibility(View.GONE);
                }

            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.selectImage.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            Log.d("CommonFcloudActivity", "[getItem] position = " + position);
            // Maps grid position to item index position minus one, and returns null when there are
            // no items.
            return items != null && items.size() > 0 ? items.get(position - 1) : null;
        }

        @Override
        public long getItemId(int position) {
            Log.d("CommonFcloudActivity", "[getItemId] position = " + position);
            return position;
        }

        @Override
        public int getCount() {
            // Example: 4 items give 5 tiles, and null or empty items give 1, which is just the add
            // tile.
            int count = items != null && items.size() > 0 ? items.size() + 1 : 1;
            Log.d("CommonFcloudActivity", "[getCount] count = " + count);
            return count;
        }

        public void setItems(ArrayList<MemberInfo> items) {
            this.items = items;
        }
    }

    /**
     * Keeps the tile's child views on the view tag so that recycled tiles skip findViewById.
     */
    class CloudPhotoViewHolder {
        ImageView photoImage;

        RelativeLayout frameBg;

        ImageView selectImage;

        ImageView checkBox;

        TextView titleView;

        private CloudPhotoViewHolder() {
        }
    }

    /**
     * Hook run when the add tile is tapped outside delete mode; the base does nothing.
     */
    public void showUploadMenu() {

    }

    /**
     * Back first closes the upload menu, otherwise leaves delete mode by clearing the selection,
     * otherwise finishes. Returning true in the first two cases stops the system from handling the
     * key as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("CommonFcloudActivity", "[onKeyDown] press back ");
            if (uploadMenuShown) {
                setUploadMenuVisible(false);
            } else if (deleteMenuShown) {
                selectAll(false);
                selectedCount = 0;
            } else {
                finish();
                ret = super.onKeyDown(keyCode, event);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Runs on deleteTask's thread. It gathers the member id of each flagged item in list order and
     * sends them all in one request. A thrown exception is printed and the result is only logged,
     * so the handler reloads in either case.
     */
    void deleteSelected() {
        ArrayList<String> idList = new ArrayList<String>();

        for (int i = 0; i < selectedFlags.length; i++) {
            if (selectedFlags[i] == true) {
                idList.add(photoItems.get(i).getMemberId());
                Log.d("CommonFcloudActivity", "[onClick] delete ---> id = " + photoItems.get(i).getMemberId());
            }
        }

        String ret = null;
        try {
            ret = CloudHttpClient.deleteFiles(idList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("CommonFcloudActivity", "[onClick] delete ---> " + ret);
    }

    /**
     * Both slide vertically by the view's full height over 200 ms: show moves from one height
     * below up to rest, and hide moves the other way.
     */
    protected void initAnimations() {
        this.showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(200);

        this.hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        hideAnimation.setDuration(200);
    }

    /**
     * Call from a subclass's onResume; the control button, which launches the player, is shown
     * only in debug mode.
     */
    public void onResumeView() {
        StatService.onResume(this);
        if (MyApplication.debugMode) {
            controlButton.setVisibility(View.VISIBLE);
        } else {
            controlButton.setVisibility(View.GONE);
        }
    }

    public void onPauseView() {
        StatService.onPause(this);
    }

    /**
     * Pairs with initLayout: it unregisters from the event bus and closes the JSON cache. Call it
     * from onDestroy.
     */
    public void onDestroyCleanup() {
        MyApplication.eventBus.unregister(this);
        jsonCache.close();
    }

    /**
     * Result code 0 finishes this screen and 10 reloads from the cache; any other code does
     * nothing.
     */
    public void onActivityResultCode(int resultCode){
        if (resultCode == 0) {
            finish();
        } else if (resultCode == 10) {
            loadImages(false);
        }
    }

    /**
     * Called on the UI thread from showResult; the adapter keeps the same list object as
     * photoItems.
     */
    void updateAdapter(ArrayList<MemberInfo> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the cached JSON for the current page, the device and the three query values. When
     * nothing is cached, or refresh is true, it fetches from the network instead. A cache entry
     * that fails to parse gives null, which the load task reports as a time-out. It is called from
     * fetchPage on a background thread.
     */
    public MemberListBean requestPhotoPage(int access_condition, int catalog_number, int type, boolean refresh) {
        MemberListBean memberListBean = null;

        String jsonStr = jsonCache.queryPhotoContent(pageIndex, MyApplication.deviceHelper.getDeviceId(), access_condition, catalog_number, type);

        if (TextUtils.isEmpty(jsonStr) || refresh) {
            Log.d("CommonFcloudActivity", "[LoadImagesTask] --- new Json ---");

            memberListBean =
                            new NetAction(getApplicationContext()).getPhotoJson(groupId, pageIndex, pageSize, access_condition, catalog_number,
                                            type);
        } else {
            Log.d("CommonFcloudActivity", "[LoadImagesTask] --- old Json ---");
            try {
                memberListBean = gson.fromJson(jsonStr, new TypeToken<MemberListBean>() {
                }.getType());
            } catch (JsonParseException e) {
                Log.e("CommonFcloudActivity", "[LoadImagesTask] cache parse error", e);
            }
        }
        return memberListBean;
    }

    /**
     * Page number and page size used by requestPhotoPage; only the network request takes pageSize,
     * not the cache query.
     */
    int pageIndex = 0;

    int pageSize = 100;

}
