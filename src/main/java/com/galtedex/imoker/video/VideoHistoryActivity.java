/*
 * Shows the user's viewing history as a grid of poster tiles with titles, read from
 * LocalDataService into bookMarks. loadHistory also builds localPaths, which the image fetcher
 * reads by grid index through imageWorkerAdapter. A long press enters select mode and slides in a
 * bottom delete menu. While in select mode, taps toggle per-position flags, select-all flips every
 * flag, and delete passes each flagged entry's resource code to the data service before reloading.
 * Outside select mode a tap starts a detail screen through an intent action, and Back in select
 * mode clears the selection instead of leaving.
 */
package com.galtedex.imoker.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.BookMark;
import com.galtedex.imoker.video.data.LocalDataService;
import com.galtedex.imoker.video.data.Poster;
import com.galtedex.imoker.view.RecommandImageView;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceCommon;
import unnamed.DlnaMediaUtil;
import unnamed.VodLoader;
import unnamed.ToastUtil;

public class VideoHistoryActivity extends FragmentActivity implements View.OnClickListener{

    private Context context;
    private GridView gridView;
    private HistoryAdapter adapter;
    /**
     * Holds one entry per bookmark, in the same order, rebuilt by loadHistory; the fetcher and
     * bindView only ever read it by grid position.
     */
    private List<String> localPaths;
    private ImageResizer imageFetcher;
    private ArrayList<BookMark> bookMarks;
    private LocalDataService dataService;
    private RelativeLayout contentLayout;

    private TextView folderNameView;
    private ImageButton backButton;
    private Button controlButton;

    /**
     * True only while the delete menu is shown; besides initViews, setDeleteMenuVisible is the
     * only place that changes it.
     */
    private boolean selectMode;
    /**
     * Indexed by grid position and sized from the same bookMarks list, so a flag index is also a
     * bookMarks index.
     */
    private boolean[] selectedFlags;
    private int selectedCount;
    //the Button of select all an cancel select
    private Button selectAllButton;
    //the Button of delete files
    private Button deleteButton;
    private LinearLayout deleteBottomMenu;
    /**
     * Decides which way the select-all button toggles and which label updateSelectAllText shows.
     */
    private boolean allSelected;

    private Animation showAnimation, hideAnimation;

    //Define the adapter of ImageFetcher
    public ImageWorker.ImageWorkerAdapter imageWorkerAdapter = new ImageWorker.ImageWorkerAdapter() {
        @Override
        public Object getItem(int num) {
            return localPaths.get(num);
        }

        @Override
        public int getSize() {
            return localPaths.size();
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_collection_layout);

		this.context = this;
		this.localPaths = new ArrayList<String>();

        //Init the ImageFetcher
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("video_image_cache");
        imageFetcher = new ImageFetcher(this, 105);
        // localPaths was created above, so the fetcher can query it safely even before loadHistory
        // fills it.
        imageFetcher
                .setAdapter(imageWorkerAdapter);
        imageFetcher.setLoadingImage(R.drawable.video_list_default_bg);
        imageFetcher.setImageCache(ImageCache.findOrCreateCache(this,
				cacheParams));

		// Must be created before initViews, because loadHistory queries it straight away.
		this.dataService = new LocalDataService(context);
		contentLayout = (RelativeLayout) findViewById(R.id.collect_content);
        DeviceCommon.applyWallpaper(this, contentLayout); // apply wallpaper

		folderNameView = (TextView) findViewById(R.id.folder_name);
		folderNameView.setText(R.string.video_history);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		controlButton = (Button) findViewById(R.id.control_btn);
		
		// initAnimations runs after initViews, which is safe because the animations are first used
		// on a long press, well after onCreate.
		initViews();
        initAnimations();
	}

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        
        // The control button's visibility and listener are reapplied on every resume, so a change
        // to the debug flag takes effect when the screen returns.
        if(MyApplication.debugMode){
            controlButton.setVisibility(View.VISIBLE);
            controlButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    DlnaMediaUtil.launchPlayer(VideoHistoryActivity.this);
                }
            });
        }else{
            controlButton.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

	/**
	 * loadHistory has to run before refreshContent, which picks empty state or adapter from
	 * bookMarks, and the grid must be found first because both branches use it.
	 */
	private void initViews() {
		loadHistory();
		gridView = (GridView) findViewById(R.id.videoColletionGridView);
        refreshContent();
        gridView.setOnItemClickListener(new ItemClickListener());
        gridView.setOnItemLongClickListener(new ItemLongClickListener());

        deleteBottomMenu = (LinearLayout) findViewById(R.id.delete_bottom_menu);
        selectMode = false;

        selectAllButton = (Button) findViewById(R.id.photo_sel_all);
        selectAllButton.setOnClickListener(this);

        deleteButton = (Button) findViewById(R.id.photo_delete);
        deleteButton.setOnClickListener(this);

	}

	private void refreshContent() {
        if (bookMarks == null || bookMarks.isEmpty()) {
            showEmptyState();
        } else {
            bindAdapter();
        }
    }

    /**
     * Fills the tips format string with the history label, then hides the grid so only the empty
     * image and text remain.
     */
    public void showEmptyState() {
        ImageView emptyImage = (ImageView) findViewById(R.id.empty_content_bg);
        emptyImage.setVisibility(View.VISIBLE);
        TextView tipsText = (TextView) findViewById(R.id.empty_content_tips);
        String tips = getString(R.string.empty_content_tips, getString(R.string.video_history));
        tipsText.setText(tips);
        tipsText.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }
    
    /**
     * The adapter reads bookMarks directly rather than a copy, so later reloads only need
     * notifyDataSetChanged.
     */
    private void bindAdapter(){
        adapter = new HistoryAdapter();
        gridView.setAdapter(adapter);
    }

	/**
	 * Replaces bookMarks with a fresh query, rebuilds localPaths position by position, and
	 * allocates new selection flags.
	 */
	private void loadHistory() {
		bookMarks = dataService.queryAllHistory();
		// keep the poster paths in step with the reloaded history
		localPaths.clear();
		for (BookMark bookMark : bookMarks) {
			ArrayList<Poster> posters = bookMark
					.getPoster();
			String localPosterUrl = null;
			// Only the first poster's local path is used; an empty or missing poster list, or a
			// null first poster, leaves a null entry.
			if (posters != null && posters.size() > 0) {
				Poster poster = posters.get(0);
				if (poster != null) {
					localPosterUrl = poster.getLocalPath();
				}

			}
			localPaths.add(localPosterUrl);

		}
		
		// A new array starts all false, so any earlier selection is dropped; when the list is
		// empty, the previous array stays in place.
		if (bookMarks != null && bookMarks.size() > 0) {
            selectedFlags = new boolean[bookMarks.size()];
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.photo_sel_all:
            // Toggles between selecting and clearing everything; clearing also hides the delete
            // menu through setAllSelected.
            if (!allSelected) {
                setAllSelected(true);
            } else {
                setAllSelected(false);
            }
            updateSelectAllText();
            selectedCount = 0;
            break;
		case R.id.photo_delete:
			// Every delete call runs before the reload, so indexes still match the old bookMarks.
			// For example, with flags [true, false, true] the entries at positions 0 and 2 are
			// sent to delHistory.
			for (int i = 0; i < selectedFlags.length; i++) {
                if (selectedFlags[i]) {
                    dataService.delHistory(bookMarks.get(i).getResourceCode());
                }
            }
            selectedCount = 0;
            loadHistory();//reload the history
            // If history is now empty, the empty state replaces the grid and select mode ends;
            // otherwise the grid redraws from the reloaded list with all-false flags.
            if(null == bookMarks || bookMarks.size() == 0){
                showEmptyState();
                setDeleteMenuVisible(false);
            }else{
                adapter.notifyDataSetChanged();
            }
            break;
		default:
			break;
		}
	}

    /**
     * Overwrites every flag, not only the visible ones, then redraws the grid; passing false also
     * leaves select mode.
     */
    public void setAllSelected(boolean flag) {
        allSelected = flag;
        for (int j = 0; j < selectedFlags.length; j++) {
            selectedFlags[j] = flag;
        }
        adapter.notifyDataSetChanged();

        if (flag == false) {
            setDeleteMenuVisible(false);
        }
    }

    /**
     * Starting the animation before changing visibility lets the slide run on the menu as it
     * appears or disappears.
     */
    private void setDeleteMenuVisible(boolean flag) {
        if (flag) {
            deleteBottomMenu.startAnimation(showAnimation);
            deleteBottomMenu.setVisibility(View.VISIBLE);
            selectMode = true;
        } else {
            deleteBottomMenu.startAnimation(hideAnimation);
            deleteBottomMenu.setVisibility(View.GONE);
            selectMode = false;
        }
    }

    private void initAnimations() {
        // Both animations move only on Y, by multiples of the menu's own height. Show slides up
        // from one full height below its place to rest in 200 ms, and hide slides from rest down
        // by one height.
        showAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(200);

        hideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        hideAnimation.setDuration(200);
    }
	
    /**
     * Keeps the button label in step with allSelected: the cancel text when everything is
     * selected, otherwise the select-all text.
     */
    public void updateSelectAllText() {
        if (allSelected) {
            selectAllButton.setText(R.string.cloud_photo_cancel_all);
        } else {
            selectAllButton.setText(R.string.cloud_photo_select_all);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In select mode Back is consumed, clearing the selection and closing the menu;
            // outside select mode the normal Back handling runs.
            if (selectMode) {
                setAllSelected(false);
                selectedCount = 0;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

	class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero items, so the grid draws nothing rather than failing.
			return bookMarks != null ? bookMarks.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (bookMarks != null ? bookMarks.get(position) : null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (context != null && convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView  = inflater.inflate(R.layout.recommand_gridview_item, null);
				holder = new ViewHolder();
				holder.poster = (RecommandImageView) convertView.findViewById(R.id.recommand_poster);
				holder.title = (TextView) convertView.findViewById(R.id.video_title);
				holder.selectIcon = (ImageView) convertView.findViewById(R.id.videoSelectImage);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.cb_video);
				convertView.setTag(holder);
			}else{
			    holder  = (ViewHolder) convertView.getTag();
			}
			if (bookMarks != null) {
				bindView(holder, position);
			}
			
			// Both icons are set on every call, because a recycled view could otherwise keep the
			// check mark from the position it last showed.
			if (selectMode && selectedFlags != null) {
                if (selectedFlags[position]) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.checkIcon
                            .setBackgroundResource(R.drawable.cb_upload_select);
                    holder.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    Log.d("VideoHistoryActivity", "[getView] cancel select ");
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.selectIcon.setVisibility(View.GONE);
                }
			}else{
			    holder.checkIcon.setVisibility(View.GONE);
                holder.selectIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

		private void bindView(ViewHolder holder, int index) {
			BookMark video = bookMarks.get(index);
			video.getPoster();
			// The fetcher resolves this index through imageWorkerAdapter, so it is looked up in
			// localPaths, not bookMarks; every bookmark contributes one entry, null when it has no
			// poster, so the two lists share positions.
			if (localPaths.get(index) != null) {
				imageFetcher.loadImage(index, holder.poster);
			} else {
				holder.poster.setImageResource(R.drawable.video_list_default_bg);
			}
			// The title comes from the bookmark itself, while the poster is resolved by position
			// through localPaths.
			holder.title.setText(video.getAssetName());
		}

		class ViewHolder {
			RecommandImageView poster;
			TextView title;
			ImageView selectIcon;
			ImageView checkIcon;
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // In select mode a tap toggles that position's flag and keeps selectedCount and
            // allSelected in step with the change.
            if (selectMode) {
                if (selectedFlags[position]) {
                    selectedFlags[position] = false;
                    allSelected = false;
                    selectedCount--;
                } else {
                    selectedFlags[position] = true;
                    selectedCount++;
                    // For example, with three items and two already selected, selecting the third
                    // makes the count 3, equal to the length, so allSelected turns true and the
                    // button shows the cancel text.
                    if (selectedCount == selectedFlags.length) {
                        allSelected = true;
                    }
                }
                updateSelectAllText();
                adapter.notifyDataSetChanged();
            }else{
                BookMark bookMark = (BookMark) adapter.getItem(position);
                if (bookMark != null) {
                    Intent intent = new Intent();
                    intent.setAction(VodLoader.programDetailPackage);
                    // Bookmarks of type 1 pass their resource package id under the resourceCode
                    // extra; every other type passes its own resource code.
                    if(bookMark.getType() == 1){
                        intent.putExtra("resourceCode", bookMark.getResourcePackageId());
                    }else{
                        intent.putExtra("resourceCode", bookMark.getResourceCode());
                    }
                    Log.i("VideoHistoryActivity", "bookMark type:" + bookMark.getType() + "resourceCode"+bookMark.getResourceCode()+"parentResourceCode"+bookMark.getResourcePackageId()+"assetName"+bookMark.getAssetName());
                    
                    context.startActivity(intent);
                } else {
                    // A null item gets a toast message instead of starting the detail screen.
                    ToastUtil.show(context, "网络连接失败，请检查网络！");
                }
            }
        }
    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            Log.d("VideoHistoryActivity", "[PhotoLongClickListener] position ---> "
                    + position);
            // A long press outside select mode selects the pressed item, opens the delete menu and
            // enters select mode; during select mode it does nothing more.
            if (!selectMode) {
                selectedFlags[position] = true;
                selectedCount++;
                // For example, in a one-item history, the first long press already makes the count
                // equal to the length, so the button shows the cancel text immediately.
                if (selectedCount == selectedFlags.length) {
                    allSelected = true;
                }
                updateSelectAllText();
                setDeleteMenuVisible(true);
                adapter.notifyDataSetChanged();
            }
            // Returning true consumes the long press, so no item click is delivered for the same
            // touch.
            return true;
        }
    }
}
