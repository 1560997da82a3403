/*
 * Shows a grid of remote image categories. onCreateView sets up an ImageFetcher whose adapter
 * reads coverUrls, then runs LoadRootDirTask on a shared thread pool. In the background the task
 * parses a cached "img_root" JSON file from the session directory with Gson, or fetches a new
 * listing through NetAction. Back on the main thread it stores the folders, fills coverUrls in
 * folder order and installs NetFolderAdapter, whose cell count comes from coverUrls. Tapping a
 * cell opens NetImgListActivity for that folder's type name.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.imoker.R;
import com.galtedex.imoker.image.NetImgListActivity;
import com.galtedex.imoker.video.data.NetAction;
import com.galtedex.imoker.video.data.NetImgFolder;
import com.galtedex.imoker.video.data.NetImgFolderJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetImgRootFragment extends Fragment {
    private GridView gridView;
    private NetFolderAdapter folderAdapter;
    /**
     * Set from the parsed listing in showRootFolders and read by the click listener; onDestroy
     * clears it and sets it to null.
     */
    private ArrayList<NetImgFolder> folders;
    private ImageResizer imageResizer;
    /**
     * One static pool of five threads shared by every instance; tasks run on it rather than on
     * AsyncTask's default executor.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(5);
    private Context context;
    /**
     * Cover URL of each folder, in the same order as folders, so position n in the grid is folder
     * n.
     */
    private List<String> coverUrls;

    protected Gson gson = new Gson();

    /**
     * Nothing here sets this to true, so LoadRootDirTask shows no progress dialog.
     */
    private boolean showProgress = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first because NetFolderAdapter builds its inflater from this field.
        context = getActivity();
        coverUrls = new ArrayList<String>();
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("net_image_thumbs");
        imageResizer = new ImageFetcher(getActivity(), 99);
        // The adapter must be set before the task finishes, since NetFolderAdapter takes its count
        // and items from imageResizer.getAdapter().
        imageResizer.setAdapter(imageAdapter);
        imageResizer.setLoadingImage(R.drawable.empty_photo);
        imageResizer.setImageCache(ImageCache.findOrCreateCache(getActivity(), cacheParams));
        View rootView = inflater.inflate(R.layout.main_grid_layout, container, false);
        initView(rootView);
        // The load is asynchronous; the grid has no adapter until onPostExecute runs.
        loadRootDirs();
        return rootView;
    }

    private void initView(View rootView) {
        Log.d("NetImgFolderActivity", "[initView]");

        gridView = (GridView) rootView.findViewById(R.id.main_gridview);
        gridView.setOnItemClickListener(new NetRootClickListener());
        // Both scroll callbacks only log.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                Log.d("NetImgFolderActivity", "[onScrollStateChanged] " + i);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                Log.d("NetImgFolderActivity", "[onScroll]");
            }
        });

        // Turns on the host activity's indeterminate progress indicator.
        getActivity().setProgressBarIndeterminateVisibility(true);
    }


    private void loadRootDirs() {
        Log.d("NetImgFolderActivity", "[initRootDir]");
        // forceNew is false, so a cached listing is used when one exists.
        new LoadRootDirTask(context, false).executeOnExecutor(threadPool);
    }

    private void showRootView(ArrayList<NetImgFolder> folderList) {
        Log.d("NetImgFolderActivity", "[showRootView] folderList : " + folderList);
        // The adapter uses this list for names and photo counts, but its cell count comes from
        // coverUrls.
        folderAdapter = new NetFolderAdapter(folderList);
        gridView.setAdapter(folderAdapter);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (folders != null) {
            folders.clear();
            folders = null;
        }
    }

    class LoadRootDirTask extends AsyncTask<Void, Void, NetImgFolderJson> {
        private Context context;
        /**
         * When true, the cached file is ignored and the listing is fetched anew.
         */
        private boolean forceNew = false;

        public LoadRootDirTask(Context context, boolean forceNew) {
            this.context = context;
            this.forceNew = forceNew;
        }

        /**
         * Created only when showProgress is set; showRootFolders checks it for null before
         * dismissing it.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgress) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.loadDataMg));
                progressDialog.show();
            }
        }

        @Override
        protected NetImgFolderJson doInBackground(Void... voids) {
            // Runs on a pool thread; AsyncTask hands the result to onPostExecute on the main
            // thread.
            return loadRootDirInBackground(voids);
        }

        @Override
        protected void onPostExecute(NetImgFolderJson folderJson) {
            showRootFolders(folderJson);
        }

        // Uses the cached root listing unless a fresh one is forced or none is cached
        protected NetImgFolderJson loadRootDirInBackground(Void... voids) {
            NetImgFolderJson folderJson;
            Log.d("NetImgFolderActivity", "[LoadRootDirTask] doInBackground");
            // Default directory, used unless AppConfig2.sessionDirPath is non-empty.
            String dataDirPath = "data/data/com.galtedex.imoker/cache/cibn/10000101000001";
            if (!TextUtils.isEmpty(AppConfig2.sessionDirPath)) {
                dataDirPath = AppConfig2.sessionDirPath;
            }

            // With a session directory of "/a/b", the cache file becomes "/a/b/img_root".
            String mNewFileName = dataDirPath + File.separator + "img_root";
            Log.d("NetImgFolderActivity", "[LoadRootDirTask] mNewFileName :" + mNewFileName);

            String text = FileUtil.readText(mNewFileName);

            // The cached text is used only when it is non-empty and no fresh load is forced;
            // TextUtils.isEmpty also treats null as empty.
            if (!TextUtils.isEmpty(text) && !this.forceNew) {
                Log.d("NetImgFolderActivity", "[LoadRootDirTask] --- old Json ---");
                // The anonymous TypeToken subclass keeps the generic type at runtime so that Gson
                // can build a NetImgFolderJson.
                folderJson = gson.fromJson(text, new TypeToken<NetImgFolderJson>() {
                }.getType());
            } else {
                Log.d("NetImgFolderActivity", "[LoadRootDirTask] --- new Json ---");
                // A null result here reaches showRootFolders, which then shows the timeout toast.
                folderJson = new NetAction().getNetImgFolderJson();
            }
            return folderJson;
        }

        protected void showRootFolders(NetImgFolderJson folderJson) {
            Log.d("NetImgFolderActivity", "[LoadRootDirTask] onPostExecute :" + folderJson);
            // The dialog exists only if onPreExecute created it.
            if (showProgress && progressDialog != null) {
                progressDialog.dismiss();
            }
            if (folderJson != null) {
                // Replaces the fragment's folders field with the parsed list.
                folders = folderJson.getNetImgFolder();
                if (folders != null && folders.size() > 0) {
                    Log.d("NetImgFolderActivity", "[LoadRootDirTask] mDirsList: " + folders.size());
                    // URLs are appended in folder order so that imageAdapter position n matches
                    // folders.get(n).
                    for (NetImgFolder folder : folders) {
                        coverUrls.add(folder.getCoverFullUrl());
                    }
                    // The adapter is installed only after coverUrls is filled, because its
                    // getCount reads the size of coverUrls.
                    showRootView(folders);
                } else {
                    // An empty or missing folder list is only logged, and the grid stays without
                    // an adapter.
                    Log.e("NetImgFolderActivity", "[LoadRootDirTask] mDirsList is null");
                }
            } else {
                // A null listing, whether from the cache or the network, shows the
                // net_connect_time_out toast.
                Toast.makeText(context, R.string.net_connect_time_out, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Callback reporting a touched view and the touch coordinates.
     */
    public interface TouchPositionListener {
        void onTouchPosition(View view, float x, float y);
    }

    class NetRootClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the fragment's folders field, which holds the same list the
            // adapter was built from.
            String dirName = folders.get(position).getTypeName();
            Log.i("NetImgFolderActivity", "[RootClickListener] dirName : " + dirName);

            Intent intent = new Intent();
            intent.setClass(getActivity(), NetImgListActivity.class);
            intent.putExtra("dirName", dirName);
            startActivity(intent);
        }

    }

    /**
     * Maps a position to a cover URL; the fetcher uses it to load covers, and NetFolderAdapter
     * uses it for its count and items.
     */
    public ImageWorker.ImageWorkerAdapter imageAdapter = new ImageWorker.ImageWorkerAdapter() {
        @Override
        public Object getItem(int num) {
            return coverUrls.get(num);
        }

        @Override
        public int getSize() {
            return coverUrls.size();
        }
    };

    class NetFolderAdapter extends BaseAdapter {
        /**
         * Used only for each cell's name and photo count.
         */
        private ArrayList<NetImgFolder> folders;
        /**
         * Built when the adapter is created, so context must already be set.
         */
        private LayoutInflater inflater = LayoutInflater.from(context);

        public NetFolderAdapter(ArrayList<NetImgFolder> folders) {
            this.folders = folders;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NetFolderViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.image_folder_item, null);
                holder = new NetFolderViewHolder();
                holder.folderImage = (ImageView) convertView.findViewById(R.id.folder_img_pic);
                holder.folderName = (TextView) convertView.findViewById(R.id.img_dir_name);
                holder.countText = (TextView) convertView.findViewById(R.id.img_count_text);
                convertView.setTag(holder);
            } else {
                holder = (NetFolderViewHolder) convertView.getTag();
            }

            holder.folderName.setText(folders.get(position).getTypeName());
            // Appending "" turns the count into a String before it is passed to setText.
            holder.countText.setText(folders.get(position).getPhotoCount() + "");

            // The fetcher resolves the position through imageAdapter to coverUrls.get(position).
            imageResizer.loadImage(position, holder.folderImage);
            return convertView;
        }

        @Override
        public int getCount() {
            // The count is the size of coverUrls, not this.folders; the two match because
            // showRootFolders adds one URL per folder.
            return imageResizer.getAdapter().getSize();
        }

        @Override
        public Object getItem(int position) {
            // The items are cover URLs, not NetImgFolder objects.
            return imageResizer.getAdapter().getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    class NetFolderViewHolder {
        ImageView folderImage;
        TextView folderName;
        TextView countText;
    }

    /**
     * Only logs failure messages; its start and complete callbacks do nothing.
     */
    SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Stays null for any failure type the switch does not list.
            String message = null;
            switch (failReason.getType()) {
                case IO_ERROR:
                    message = "Input/Output error";
                    break;
                case DECODING_ERROR:
                    message = "Image can't be decoded";
                    break;
                case NETWORK_DENIED:
                    message = "Downloads are denied";
                    break;
                case OUT_OF_MEMORY:
                    message = "Out Of Memory error";
                    break;
                case UNKNOWN:
                    message = "Unknown error";
                    break;
            }
            Log.e("NetImgFolderActivity", "[onLoadingFailed] fail type:" + message);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        }
    };
}
