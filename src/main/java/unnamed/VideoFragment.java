/*
 * Shows the device's local videos in a grid and opens the player on a tap. When the view is
 * created, a MediaStore query fills four parallel lists (paths, titles, albums and formatted
 * durations), where index i in every list is the same video. The adapter holds the same list
 * objects as the fragment, and the click handler passes the tapped position together with the full
 * path and title lists. When no video is found, the grid gets no adapter and empty-content tips
 * are shown instead.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.R;
import com.galtedex.imoker.video.VideoPlayer;

import java.util.ArrayList;

/**
 * 本地视频列表
 */
public class VideoFragment extends Fragment {

    private final static String TAG = VideoFragment.class.getName();
    private Context context;
    private ContentResolver resolver;
    private GridView gridView;
    private ArrayList<String> paths;
    private ArrayList<String> titles;
    private ArrayList<String> albums;
    private ArrayList<String> durations;
    private int selectedIndex;

    private TextView emptyTips;
    private ImageView emptyBackground;

    private VideoGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_grid_layout, container, false);
        context = getActivity();
        resolver = context.getContentResolver();
        // The lists are created and filled here, so they exist before any click handler can read
        // them.
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        // The statistics service is called around each resume and pause to track page visits.
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        gridView = (GridView) view.findViewById(R.id.main_gridview);
        emptyTips = (TextView) view.findViewById(R.id.empty_content_tips);
        emptyBackground = (ImageView) view.findViewById(R.id.empty_content_bg);
        paths = new ArrayList<String>();
        titles = new ArrayList<String>();
        albums = new ArrayList<String>();
        durations = new ArrayList<String>();
        loadVideos();
        // The path count stands for all four lists, because each row adds one entry to each of
        // them.
        int count = paths.size();
        if (count > 0) {
            bindAdapter();
        } else {
            emptyTips.setVisibility(View.VISIBLE);
            emptyBackground.setVisibility(View.VISIBLE);
            emptyTips.setText(getString(R.string.empty_content_tips, getString(R.string.local_video)));
        }
    }

    private void bindAdapter() {
        adapter = new VideoGridAdapter(titles, albums, durations, context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid in paths and titles because the adapter's count comes from
                // titles and rows fill the lists together.
                selectedIndex = position;
                Intent in = new Intent();
                in.setClass(getActivity(), VideoPlayer.class);
                // The whole path and title lists plus the current index go to the player,
                // presumably so it can step through the other videos.
                in.putExtra("sourceType", 3);
                in.putExtra("playUrl", paths.get(selectedIndex));
                in.putExtra("assertTitle", titles.get(selectedIndex));
                in.putExtra("show_uriList", paths);
                in.putExtra("show_nameLIst", titles);
                in.putExtra("show_current", selectedIndex);
                in.putExtra("show_fragment", 2);
                startActivity(in);

            }
        });
    }

    private void loadVideos() {
        // All columns are read, sorted by title.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Video.Media.TITLE);

        // Null or empty cursors skip filling, which leaves every list empty.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

            int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            int albumIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM);
            int urlIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            do {
                String name = cursor.getString(nameIndex);
                String album = cursor.getString(albumIndex);
                String path = cursor.getString(urlIndex);
                int dura = cursor.getInt(durationIndex);
                titles.add(name);
                albums.add(album);
                paths.add(path);
                durations.add(formatDuration(dura));
            } while (cursor.moveToNext());
        }
        // The video count is compared with the list_item_size resource to choose which broadcast
        // to send. With a limit of 6, seven videos send the "scroll" broadcast and six or fewer
        // send the "not scroll" one.
        int size = context.getResources().getInteger(R.integer.list_item_size);
        if ((paths != null) && paths.size() > size) {
            context.sendBroadcast(new Intent("Imoke home fragment scroll view"));
        } else {
            context.sendBroadcast(new Intent("Imoke home fragment not scroll view"));
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Turns milliseconds into zero-padded "mm:ss". Minutes do not roll into hours: 7000 gives
     * "00:07", 125000 gives "02:05" and 3725000 gives "62:05". Any part of a second is dropped.
     */
    private String formatDuration(int duration) {

        String resultString = "00:";
        int cumulativeSeconds = duration / 1000;

        if (cumulativeSeconds >= 60) {
            int secondsUsed = cumulativeSeconds % 60;
            int minutes = cumulativeSeconds / 60;
            if (secondsUsed >= 10) {
                resultString = "" + secondsUsed;
            } else {
                resultString = "0" + secondsUsed;
            }
            if (minutes >= 10) {
                resultString = minutes + ":" + resultString;
            } else {
                resultString = "0" + minutes + ":" + resultString;
            }
        } else {
            if (cumulativeSeconds >= 10) {
                resultString += cumulativeSeconds;
            } else {
                resultString += "0" + cumulativeSeconds;
            }
        }
        return resultString;
    }

    /**
     * Grid adapter over the fragment's lists. Each cell is built from a reused or newly inflated
     * item view.
     */
    class VideoGridAdapter extends BaseAdapter {
        Context context;
        ArrayList<String> titles;
        ArrayList<String> albums;
        ArrayList<String> durations;

        public VideoGridAdapter(ArrayList<String> titles, ArrayList<String> albums,
                ArrayList<String> durations, Context context) {
            this.titles = titles;
            this.albums = albums;
            this.durations = durations;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null or empty title list gives zero cells.
            return (titles != null && !titles.isEmpty()) ? titles.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup cViewGroup) {
            View view = null;
            ViewHolder holder = null;
            // A new cell gets the default video image and a holder stored in its tag. A recycled
            // cell reuses that holder.
            if (contentView == null) {
                holder = new ViewHolder();
                LayoutInflater mInflater = LayoutInflater.from(context);
                view = mInflater.inflate(R.layout.main_grid_item, null);
                holder.thumbnail = (ImageView) view.findViewById(R.id.grid_item_img);
                holder.thumbnail.setBackgroundResource(R.drawable.phone_video_default);
                holder.nameView = (TextView) view.findViewById(R.id.grid_item_name);
                view.setTag(holder);
            } else {
                view = contentView;
                holder = (ViewHolder) contentView.getTag();
            }
            // A null title keeps whatever text the recycled cell already showed.
            if (titles.get(position) != null) {
                holder.nameView.setText(titles.get(position));
            }
            return view;
        }

        class ViewHolder {
            private ImageView thumbnail;
            private TextView nameView;
        }
    }

}
