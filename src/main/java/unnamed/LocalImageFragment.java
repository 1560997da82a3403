/*
 * Scans the device's external image store when the view is created, groups the images by parent
 * directory and shows one grid cell per folder, with the first image found as its cover and the
 * directory's last path segment as its name. folderDirs, imagePaths and folderNames are parallel
 * lists indexed by grid position. imageAdapter feeds imagePaths to the ImageFetcher so covers load
 * by position. Tapping a cell queries the store again for images lying directly in that directory
 * and starts ChildGridActivity with them. context is set in onAttach, which must run before
 * onCreateView because the first scan queries through it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.galtedex.easybus.util.StringUtil;
import com.galtedex.imoker.R;
import com.galtedex.imoker.image.ChildGridActivity;
import com.galtedex.imoker.image.NetImgListActivity;
import com.galtedex.imoker.media.MediaImage;
import com.galtedex.imoker.video.data.NetImgFolder;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;

import java.util.ArrayList;
import java.util.List;

public class LocalImageFragment extends Fragment {
    /**
     * Cover image path for each folder, at the same index as folderDirs and folderNames;
     * imageAdapter reads it.
     */
    List<String> imagePaths;

    /**
     * Set in onAttach; both MediaStore queries and the broadcasts go through it.
     */
    private Context context;
    /**
     * Directory prefix of each folder including its trailing slash, for example
     * "/sdcard/DCIM/Camera/".
     */
    private List<String> folderDirs;
    /**
     * Rebuilt by each openFolder call and sent as the "child_uri" extra.
     */
    private ArrayList<String> childUris;
    /**
     * Created in initViews; openFolder only checks it for null before launching the child screen.
     */
    private ArrayList<String> loadedFolders;
    private List<String> folderNames;
    /**
     * MediaImage records for the tapped folder, kept in the same order as childUris.
     */
    private List<MediaImage> mediaImages;

    private GridView gridView;
    private LocalFolderAdapter folderAdapter;
    private ImageResizer imageResizer;
    private TextView emptyTipsView;
    private ImageView emptyBgView;

    /**
     * Maps a fetcher position to a cover path, so loadImage(n, ...) loads the cover of folder n.
     */
    public ImageWorker.ImageWorkerAdapter imageAdapter = new ImageWorker.ImageWorkerAdapter() {
        @Override
        public Object getItem(int num) {
            return imagePaths.get(num);
        }

        @Override
        public int getSize() {
            return imagePaths.size();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_grid_layout, container, false);

        // The fetcher must exist before the grid gets its adapter, because getView calls
        // imageResizer for every cell.
        initImageFetcher();
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.main_gridview);
        emptyTipsView = (TextView) rootView.findViewById(R.id.empty_content_tips);
        emptyBgView = (ImageView) rootView.findViewById(R.id.empty_content_bg);

        // Each list is replaced with a new one on every view creation, so a recreated view does
        // not add to the results of an earlier scan.
        folderDirs = new ArrayList<String>();
        mediaImages = new ArrayList<MediaImage>();
        childUris = new ArrayList<String>();
        loadedFolders = new ArrayList<String>();
        imagePaths = new ArrayList<String>();
        folderNames = new ArrayList<String>();
        // Runs the whole MediaStore scan synchronously during onCreateView.
        loadLocalImages();

        // imagePaths holds one entry per folder, so a non-zero size means at least one non-GIF
        // image was found.
        if (imagePaths.size() > 0) {
            showFolders();

        } else {
            // Empty state: the tip text is the empty_content_tips format filled with the
            // local_image string.
            emptyTipsView.setVisibility(View.VISIBLE);
            emptyBgView.setVisibility(View.VISIBLE);
            String localImg = getString(R.string.local_image);
            String emptyTips = getString(R.string.empty_content_tips, localImg);
            emptyTipsView.setText(emptyTips);
        }
    }



    private void showFolders() {
        // The adapter is given the folderNames list itself, so its count follows that list.
        folderAdapter = new LocalFolderAdapter(folderNames);
        gridView.setAdapter(folderAdapter);
        gridView.setOnItemClickListener(new LocalFolderClickListener());

    }

    private void loadLocalImages() {
        String[] _projection = new String[]{
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA
        };
        // Rows are ordered by descending _ID, so the first path met in each folder, which becomes
        // its cover, is the one with the highest _ID.
        Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, _projection, null,
                null, MediaStore.Images.ImageColumns._ID + " DESC");

        if (cur != null && cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                int dataCln = cur.getColumnIndex(MediaStore.Images.Media.DATA);

                do {
                    String image_path = cur.getString(dataCln);
                    Log.d("LocalImageGrid", "path :" + image_path);
                    // Paths that StringUtil.isEmpty rejects are skipped entirely.
                    if (!StringUtil.isEmpty(image_path)) {
                        // Only the exact suffixes "gif" and "GIF" are matched. Inside a do-while
                        // loop, continue jumps to the moveToNext test, so the cursor still
                        // advances.
                        if(image_path.endsWith("gif")||image_path.endsWith("GIF")){
                            continue;
                        }
                        addImagePath(image_path);
                    }
                } while (cur.moveToNext());
            }
        }
        // Compares the folder count plus one with list_item_size. For example, with a limit of 6,
        // seven folders give 7 + 1 > 6 and send the scroll broadcast with index 3, while five
        // folders give 6, which is not greater, and send the not-scroll broadcast.
        int girdMaxCount = context.getResources().getInteger(R.integer.list_item_size);
        if(folderNames != null && folderNames.size() + 1 > girdMaxCount){
            Intent intent = new Intent("Imoke home fragment scroll view");
            intent.putExtra("index",3);
            context.sendBroadcast(intent);
        }else{
            Intent intent2 = new Intent("Imoke home fragment not scroll view");
            context.sendBroadcast(intent2);
        }

        // The query may return null, so the cursor is closed only when it exists.
        if (cur != null) {
            cur.close();
        }
    }

    private void initImageFetcher() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("folder_image_cache");

        // The fetcher is kept in an ImageResizer-typed field; loadImage and getImageCache are
        // called through that field.
        imageResizer = new ImageFetcher(getActivity(), 99);
        // Lets the fetcher turn a grid position into a file path through imageAdapter.
        imageResizer.setAdapter(imageAdapter);
        imageResizer.setLoadingImage(R.drawable.empty_photo);
        imageResizer.setImageCache(ImageCache.findOrCreateCache(getActivity(), cacheParams));
    }

    // Keeps the first image found in each folder as that folder's cover
    private void addImagePath(String path) {
        // For "/sdcard/DCIM/Camera/a.jpg", split gives ["", "sdcard", "DCIM", "Camera", "a.jpg"].
        // Dropping the last segment's length gives the directory "/sdcard/DCIM/Camera/", and
        // a[a.length - 2] gives the name "Camera". The path needs at least one slash so that
        // a.length - 2 is a valid index.
        String[] a = path.split("/");
        String image_dir = path.substring(0, path.length() - a[a.length - 1].length());
        Log.d("LocalImageGrid", "image_dir--> " + image_dir + "--a.length-->" + a.length + "--uri-->" + path);

        // The scan compares against every known folder and ignores case, so "/DCIM/Camera/" and
        // "/dcim/camera/" count as one folder.
        boolean isNewFolder = true;
        for (String folder : folderDirs) {
            if (folder.equalsIgnoreCase(image_dir)) {
                isNewFolder = false;
            }
        }

        // Only the first path seen for a directory is stored, which keeps the three lists aligned
        // at one entry per folder.
        if (isNewFolder) {
            folderDirs.add(image_dir);
            imagePaths.add(path);
            folderNames.add(a[a.length - 2]);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The context is stored before super; it must be ready by onCreateView, where
        // loadLocalImages uses it.
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // imageResizer is null if the view was never created; otherwise its in-memory cache is
        // cleared.
        if (imageResizer != null) {
            imageResizer.getImageCache().clearMemoryCahce();
        }
    }

    class LocalFolderClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d("LocalImageGrid", "[onItemClick] ---> " + position);
            // The position is an index into folderDirs and folderNames, because the adapter was
            // built from folderNames in the same order.
            openFolder(position);
        }
    }

    private void openFolder(int position) {
        // Both lists are cleared so they hold only the tapped folder's images.
        childUris.clear();
        mediaImages.clear();
        // Expected split length of a file lying directly in this folder (see pathDepth).
        int levelCount = pathDepth(folderDirs.get(position));
        String[] _projection = new String[]{
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.TITLE
        };
        // The LIKE pattern "dir%" matches every path under the folder, including paths in
        // subfolders, so the depth check below is needed to narrow the results.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, _projection,
                MediaStore.Images.Media.DATA + " like?", new String[]{(String) folderDirs.get(position) + "%"},
                MediaStore.Images.ImageColumns._ID + " DESC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String[] a = path.split("/");
                    int child_count = a.length;
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
                    // Only images lying directly in the folder, not in its subfolders
                    if ((child_count == levelCount)) {
                        // GIFs are skipped here as in the folder scan; continue still reaches
                        // moveToNext.
                        if(path.endsWith("gif")||path.endsWith("GIF")){
                            continue;
                        }
                        childUris.add(path);

                        // Each record pairs the TITLE column with the file path.
                        MediaImage mediaTag = new MediaImage();
                        mediaTag.setName(title);
                        mediaTag.setPath(path);
                        mediaImages.add(mediaTag);
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }
        }

        // initViews always creates loadedFolders, and clicks only become possible after initViews
        // runs, so this branch launches the child screen.
        if (null != loadedFolders) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ChildGridActivity.class);
            intent.putExtra("child_uri", childUris);
            // The cast holds because initViews creates mediaImages as an ArrayList.
            intent.putParcelableArrayListExtra("image_media_tag", (ArrayList<MediaImage>) mediaImages);
            // Sends the folder's display name, the same one shown in the grid cell.
            intent.putExtra("folder_name", folderNames.get(position));
            getActivity().startActivity(intent);
        }

    }

    // Segment count of the path of a file lying directly inside the given folder
    private int pathDepth(String path) {
        // For "/sdcard/DCIM/Camera/", split drops the trailing empty string and gives 4 parts, so
        // this returns 5. That matches the split length of "/sdcard/DCIM/Camera/a.jpg" but not of
        // "/sdcard/DCIM/Camera/sub/b.jpg", which gives 6.
        String[] a = path.split("/");
        int i = a.length + 1;
        return i;
    }

    @Override
    public void onResume() {
        // Paired with StatService.onPause so the analytics service can track when this page is
        // visible.
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    /**
     * Caches the views of one grid cell so a recycled cell skips findViewById.
     */
    class LocalFolderViewHolder {
        ImageView folderImage;
        TextView folderNameView;
        ImageView countIcon;
        TextView countView;
    }

    /**
     * Reads the tapped folderNames entry as a NetImgFolder and opens NetImgListActivity for its
     * type name.
     */
    class NetFolderClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String folderName = ((NetImgFolder) ((List<?>) folderNames).get(position)).getTypeName();
            Log.i("NetImgFolderActivity", "[RootClickListener] dirName : " + folderName);

            Intent intent = new Intent();
            intent.setClass(getActivity(), NetImgListActivity.class);
            intent.putExtra("dirName", folderName);
            startActivity(intent);
        }

    }

    class LocalFolderAdapter extends BaseAdapter {
        private List<String> folders;
        /**
         * Stays 0, so getItemViewType returns 0 for every position.
         */
        private int firstTypeCount = 0;

        public LocalFolderAdapter(List<String> folders) {
            this.folders = folders;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return folders != null ? folders.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            Log.d("LocalImageGrid", "[getItem] position = " + position);
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < firstTypeCount ? 1 : 0;
        }

        @Override
        public boolean hasStableIds() {
            // Each id equals its position; the list is fixed once the adapter is built.
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LocalFolderViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.image_folder_item, null);
                holder = new LocalFolderViewHolder();
                holder.folderImage = (ImageView) convertView.findViewById(R.id.folder_img_pic);
                holder.folderNameView = (TextView) convertView.findViewById(R.id.img_dir_name);
                holder.countIcon = (ImageView) convertView.findViewById(R.id.img_count);
                holder.countView = (TextView) convertView.findViewById(R.id.img_count_text);
                // Local folders show no count, so both count views are hidden when the cell is
                // created.
                holder.countIcon.setVisibility(View.GONE);
                holder.countView.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                // A recycled cell brings back the holder stored in its tag.
                holder = (LocalFolderViewHolder) convertView.getTag();
            }

            // The fetcher resolves the position through imageAdapter to imagePaths.get(position).
            imageResizer.loadImage(position, holder.folderImage);
            // Reads the fragment's folderNames, which is the same list this adapter was given in
            // showFolders.
            holder.folderNameView.setText(folderNames.get(position));

            return convertView;
        }
    }
}
