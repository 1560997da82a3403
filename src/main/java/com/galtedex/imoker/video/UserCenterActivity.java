/*
 * Shows a user-center screen: a fixed text menu in a ListView beside a GridView of the user's
 * favourite assets. onCreate wires both adapters, then starts an AsyncTask that fetches favourites
 * off the UI thread using the session's two codes and, on success, hands the list to the grid
 * adapter. Tapping a grid cell reads the asset at that position and opens ProgramDetailActivity
 * with its resource code. The grid adapter reuses cell views through ViewHolder tags.
 */
package com.galtedex.imoker.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.AssetListInfo;
import com.galtedex.imoker.video.data.FavoriteAction;
import com.galtedex.imoker.video.data.FavouriteAssetListJson;
import com.galtedex.imoker.view.CustomImageView;

import java.util.ArrayList;

import unnamed.ApiEndpoints;
import unnamed.AssetBaseAdapter;
import unnamed.UserSession;

public class UserCenterActivity extends Activity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private GridView gridView;

    private PosterGridAdapter gridAdapter;

    /**
     * Eight string resource ids, one per menu row; MenuAdapter takes its row count and row text
     * straight from this array, so adding an id adds a row.
     */
    private int[] menuTitles = {R.string.user_info, R.string.user_history, R.string.user_favorite,
                                   R.string.user_seek, R.string.user_mode, R.string.user_share,
                                   R.string.user_book, R.string.user_notify};
    private FeiApplication application;
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.user_center_activity);

        gridView = (GridView) findViewById(R.id.gridview);
        
        listView = (ListView) findViewById(R.id.listView);
        application= (FeiApplication) getApplication();
        gridAdapter = new PosterGridAdapter(this);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);

        listView.setAdapter(new MenuAdapter());

        loadFavorites(1);
    }

    private void loadFavorites(final int assetType) {
        // A raw AsyncTask: doInBackground runs on a worker thread and onPostExecute on the UI
        // thread, which is why only showFavorites touches the adapter.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] paramArrayOfObject) {
                return fetchFavorites((String[]) paramArrayOfObject);
            }

            @Override
            protected void onPostExecute(Object result) {
                showFavorites((FavouriteAssetListJson) result);
            }

            protected FavouriteAssetListJson fetchFavorites(String... args) {
                FavoriteAction action = new FavoriteAction();
                // The request reads its two codes from the UserSession singleton at the moment the
                // task runs; the varargs passed in are not used.
                return action.getFavorite(ApiEndpoints.getFavorite, UserSession.getInstance()
						.getPrimaryCode(), UserSession.getInstance().getSecondaryCode());
            }

            protected void showFavorites(FavouriteAssetListJson result) {
                // Only a non-null result with ret 0 updates the grid; any other result leaves the
                // grid showing whatever it had before.
                if ((result != null) && (result.getRet() == 0)){
                    ArrayList<AssetListInfo> assetList = result.getFavorite();
                    Log.e("UserCenterActivity","assetList:"+assetList.size());
                    gridAdapter.setAssets(assetList);
                    gridAdapter.notifyDataSetChanged();
                }
            }
        }.execute(new String[] {});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is read from the grid rather than from the field; a null adapter or a null
        // item at that position makes the tap do nothing.
        PosterGridAdapter adapter = (PosterGridAdapter) gridView.getAdapter();
        AssetListInfo asset = null;
        if (adapter != null) {
            asset = (AssetListInfo) adapter.getItem(position);
        }
        if (asset != null) {
            openProgramDetail(asset.getResourceCode());
        }
    }

    private void openProgramDetail(String resourceCode) {
        Intent intent = new Intent();
        intent.putExtra("resourceCode", resourceCode);
        intent.setClass(this, ProgramDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Row data lives only in menuTitles; getItem returns null and getItemId returns 0 for every
     * row, so the list exposes no per-row object or id.
     */
    class MenuAdapter extends BaseAdapter {

        public int getCount() {
            return menuTitles.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on each call and convertView is not reused; setText receives
            // a resource id here.
            TextView textView = new TextView(UserCenterActivity.this);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(26);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(5, 12, 5, 12);
            textView.setText(menuTitles[position]);
            return textView;
        }

    }
    
    class PosterGridAdapter extends AssetBaseAdapter{
        private Context context;
        
        public PosterGridAdapter(Context context) {
            this.context=context;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.grid_item2, null);
                viewHolder.posterView = (CustomImageView) convertView.findViewById(R.id.movie_page);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.movie_title);
                viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.videoType);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Reset before filling because a recycled cell may still show the icon from a previous
            // asset; only videoType 1 makes it visible again.
            viewHolder.typeIcon.setVisibility(View.INVISIBLE);
            AssetListInfo movie = (AssetListInfo) assets.get(position);
            if (null == movie){
                viewHolder.posterView.setBackgroundResource(R.drawable.recommand_video_default);
                viewHolder.titleView.setText("");
            }else{
                if(movie.getVideoType()==1)
                {
                    viewHolder.typeIcon.setVisibility(View.VISIBLE);
                }
                // Only the first poster's local path is loaded; an asset with an empty poster list
                // gets the default background instead.
                if(movie.getPosterInfo().size() > 0){
                    viewHolder.posterView.setImageHttpUrl(movie.getPosterInfo().get(0).getLocalPath());

                }else{
                    viewHolder.posterView.setBackgroundResource(R.drawable.recommand_video_default);
                }
                viewHolder.titleView.setText(String.format(getString(R.string.assetName),
                        movie.getAssetName()));
            }
            return convertView;
        }
        
    }
    
    public  final class ViewHolder {
        CustomImageView posterView;
        TextView titleView;
        ImageView typeIcon;
        
    }

}
