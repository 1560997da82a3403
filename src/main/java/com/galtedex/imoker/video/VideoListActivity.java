/*
 * Shows a grid of video assets for one catalog column, with a pop-up menu of its sub-catalogs, and
 * loads further pages when the grid is scrolled to its end. initData takes the column from the
 * intent and looks for its sub-catalogs in three places, in order: LocalDataService, the static
 * allCatalogs list, and a network load through LoadCatalogTask. The first sub-catalog's assets are
 * then fetched by LoadAssetListTask. That task, LoadCatalogTask and LoadNextPageTask all run on a
 * shared two-thread pool and report back on the UI thread, where the paused flag decides whether
 * results are used. The paging fields, assetList and posterPaths are shared between the two sides:
 * a full load resets paging and replaces the adapter, while a next page appends to the adapter's
 * list and to posterPaths, which the image fetcher reads through imageWorkerAdapter.
 */
package com.galtedex.imoker.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.AssetListInfo;
import com.galtedex.imoker.video.data.AssetListJson;
import com.galtedex.imoker.video.data.Catalog;
import com.galtedex.imoker.video.data.LocalDataService;
import com.galtedex.imoker.video.data.Poster;
import com.galtedex.imoker.video.data.VodAction;
import com.google.gson.Gson;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DeviceCommon;
import unnamed.Logger2;
import unnamed.DlnaMediaUtil;
import unnamed.NetUtil;
import unnamed.UserSession;
import unnamed.ApiEndpoints;
import unnamed.LoadingDialog3;

/**
 * 分类浏览
 */

public class VideoListActivity extends FragmentActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Static, so it outlives this activity instance; setAssetList points it at the newest adapter
	 * and onResume asks it to redraw.
	 */
	protected static VideoAdapter adapter;

	private GridView gridView;
	/**
	 * Holds the ImageFetcher built in onCreate; VideoAdapter.getView uses it to load each poster.
	 */
	private ImageResizer imageFetcher;

	private ImageButton backButton;
	private Button controlButton;
	private Button typePopButton;
	private ImageView popBackground;

	private TextView typeTitle, typeInfo;
	private LinearLayout loadingLayout, menuLayout, networkErrorLayout;

	private RadioGroup menuGroup;

	private ArrayList<TextView> subCatalogViews;

	/**
	 * True while the sub-catalog menu is closed; the pop button passes it to toggleMenu, so each
	 * click flips the menu.
	 */
	private boolean menuHidden;
	/**
	 * Set by onPause and onDestroy, cleared by onResume and initData; the tasks read it on both
	 * the worker and UI threads before they use a result.
	 */
	private boolean paused = false;

	// 资产列表
	private ArrayList<AssetListInfo> assetList;
	private LoadingDialog3 loadingDialog;

	protected Gson gson = new Gson();

	/** 任务线程池 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(2);

	private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();

	/**
	 * Index into radioButtons of the highlighted sub-catalog; reset to 0 each time the menu is
	 * rebuilt.
	 */
	private int selectedIndex = 0;

	private LocalDataService localDataService;

	private ArrayList<Catalog> subCatalogs;
	public static ArrayList<Catalog> allCatalogs;

	// 当前栏目ID
	private String catalogColumnId;

	/**
	 * Paging state: the last visible grid position comes from onScroll, currentPage is 1-based,
	 * and pageCount comes from the first page's response.
	 */
	private int lastVisibleItem = 0;
	private int currentPage = 1;
	private int pageCount = 0;

	/**
	 * First-poster paths of the loaded assets, in load order; rebuilt by setAssetList and extended
	 * by LoadNextPageTask.
	 */
	private List<String> posterPaths;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("VideoListActivity", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list_activity);
		DeviceCommon.applyWallpaper(this, findViewById(R.id.video_list));
		posterPaths = new ArrayList<String>();
		// 创建ImageFetcher
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				"video_image_cache");
		// The fetcher gets its adapter, loading image and cache before initViews and initData run,
		// because the first asset load ends in getView calling it.
		imageFetcher = new ImageFetcher(this, 105);
		imageFetcher.setAdapter(imageWorkerAdapter);
		imageFetcher.setLoadingImage(R.drawable.video_list_default_bg);
		imageFetcher.setImageCache(ImageCache.findOrCreateCache(this,
				cacheParams));
		// 菜单初始被隐藏
		menuHidden = true;
		initViews();
		initData();
	}

	/**
	 * 滚动时调用
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With firstVisibleItem 40 and 10 visible items, the last visible position is 49.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 滚动状态改变时调用
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("tagckb", "onScrollStateChanged,scrollState=" + scrollState);
		// A page is requested only when the last visible position is the list's last index and
		// scrolling has stopped; with 50 assets and lastVisibleItem 49, an idle state calls
		// loadNextPage.
		Log.d("tagckb", "--lastItem=" + lastVisibleItem + ",mListAdapter.getCount()=" + assetList.size());
		// 判断滚动到底部
		if (lastVisibleItem + 1 == assetList.size()) {
			// 加载更多 当停止滑动的时候才加载下一页
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				loadNextPage();
			}

		}
	}

	/**
	 * Must run before initData, which writes typeTitle and builds buttons into menuGroup.
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.video_back_btn);
		backButton.setOnClickListener(this);

		controlButton = (Button) findViewById(R.id.video_control_btn);
		controlButton.setOnClickListener(this);

		typePopButton = (Button) findViewById(R.id.type_pop_btn);
		typePopButton.setOnClickListener(this);

		typeTitle = (TextView) findViewById(R.id.video_type_title);
		typeTitle.setText(R.string.movie);

		gridView = (GridView) findViewById(R.id.video_grid_view);
		gridView.setOnItemClickListener(gridItemClickListener);
		gridView.setOnScrollListener(this);

		menuGroup = (RadioGroup) findViewById(R.id.menu);
		menuLayout = (LinearLayout) findViewById(R.id.menulayout);

		popBackground = (ImageView) findViewById(R.id.video_pop_bg);
		popBackground.setOnClickListener(this);

		typeInfo = (TextView) findViewById(R.id.video_type_info);

		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

		networkErrorLayout = (LinearLayout) this.findViewById(R.id.network_not_available);
		// Created once; each task's onPreExecute shows it and the result handlers dismiss it.
		loadingDialog = LoadingDialog3.create(this);
	}

	/**
	 * Runs from onCreate and again from onNewIntent, so it resets paused and the sub-catalog views
	 * before it reads the current intent.
	 */
	private void initData() {
		localDataService = new LocalDataService(getApplicationContext());
		paused = false;
		// 初始化子分类的TextView列表
		if (subCatalogViews != null) {
			subCatalogViews.clear();
		} else {
			subCatalogViews = new ArrayList<TextView>();
		}

		Intent intent = getIntent();
		if (intent != null) {
			// 从Intent获取栏目的ID
			catalogColumnId = intent.getStringExtra("catalogColumnID");
			Log.d("VideoListActivity", "[initData] mCatalogColumnID : "
					+ catalogColumnId);

			String catalogName = intent.getStringExtra("catalogName");
			typeTitle.setText(catalogName);

			String code = getIntent().getStringExtra("userCode");
			String name = getIntent().getStringExtra("userName");

			// The user code and name are stored in the UserSession singleton only when not empty,
			// so an intent without them keeps earlier values; every request sends the primary
			// code.
			if (!TextUtils.isEmpty(code)) {
				UserSession.getInstance().setPrimaryCode(code);
			}

			if (!TextUtils.isEmpty(name)) {
				UserSession.getInstance().setSecondaryCode(name);
			}

		}

		// A fixed default column id is used when the intent gives none.
		if (TextUtils.isEmpty(catalogColumnId)) {
			catalogColumnId = "51516";
		}

		// Local sub-catalogs come first; if there are none, the static allCatalogs list is
		// filtered, and only when that list is null or empty are catalogs loaded from the network.
		if (!loadLocalSubCatalogs()) {
			subCatalogs = new ArrayList<Catalog>();
			Log.d("VideoListActivity", "[initData] mAllCatalogs : "
					+ allCatalogs);

			if (allCatalogs == null || allCatalogs.size() < 1) {
				loadCatalogs();
			} else {
				initSubCatalogs();
			}
		}
	}

	private void loadCatalogs() {

		new LoadCatalogTask(this)
				.executeOnExecutor(threadPool);

	}

	/**
	 * Collects the entries of allCatalogs whose parent id equals the current column. With a column
	 * holding three children, all three become menu entries and the first one's assets are loaded.
	 */
	private void initSubCatalogs() {
		Log.d("VideoListActivity", "[initSubCatalog]");
		int N = allCatalogs.size();
		for (int i = 0; i < N; i++) {
			Catalog catalog = allCatalogs.get(i);
			if (catalogColumnId.equals(catalog.getParentID())) {
				subCatalogs.add(catalog);
			}
		}

		Log.d("VideoListActivity", "[initSubCatalog] size : "
				+ subCatalogs.size());

		if (subCatalogs.size() > 0) {
			// The column id is replaced by the first child's, so later pages and refreshes target
			// that child; with no children the id stays the parent's, no asset load starts, and
			// the menu is built empty.
			catalogColumnId = subCatalogs.get(0).getColumnID();
			loadAssetList(catalogColumnId, true);
		}

		// 创建分类菜单
		buildSubCatalogButtons(subCatalogs);
	}

	/**
	 * Returns true only for a non-empty local list, after it has started the asset load and built
	 * the menu; on null or empty the caller falls back to other sources.
	 */
	private boolean loadLocalSubCatalogs() {
		subCatalogs = localDataService.getSubCatalogs(catalogColumnId);
		if (subCatalogs != null) {
			if (subCatalogs.size() > 0) {
				catalogColumnId = subCatalogs.get(0).getColumnID();
				loadAssetList(catalogColumnId, true);
				// 创建分类菜单
				buildSubCatalogButtons(subCatalogs);
				return true;
			}
		}
		return false;
	}

	/**
	 * A null list leaves the grid and posterPaths untouched. Otherwise posterPaths is rebuilt from
	 * each asset's first poster, skipping assets without one, and a new adapter wraps the same
	 * list instance, so pages appended to the adapter later are also reachable through assetList.
	 */
	private void setAssetList(ArrayList<AssetListInfo> assets) {
		Log.d("VideoListActivity", "[setAssetList]");

		if (assets != null) {

			if (posterPaths != null) {
				posterPaths.clear();
			}

			for (AssetListInfo asset : assets) {
				ArrayList<Poster> posters = asset.getPosterInfo();
				if (posters != null) {
					if (posters.size() > 0) {
						Poster p = posters.get(0);
						if (p != null) {
							String url = p.getLocalPath();
							posterPaths.add(url);
						}
					}
				}
			}

			VideoAdapter tmp = new VideoAdapter(this, assets);
			gridView.setAdapter(tmp);
			adapter = tmp;
		}
	}

	/**
	 * 开启资产包详情页面
	 * 
	 * @param resCode
	 */
	private void openDetail(String resCode, String resPoster, int type,
			AssetListInfo asset) {
		// Passes the resource code, the type, the asset itself and the poster path, which may be
		// null, as extras.
		Intent intent = new Intent();
		intent.putExtra("resourceCode", resCode);
		intent.putExtra("type", type);
		intent.putExtra("mAssetListInfo", asset);
		intent.putExtra("posterUrl", resPoster);
		intent.setClass(this, ProgramDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_back_btn:
			finish();
			break;
		case R.id.video_control_btn:
			DlnaMediaUtil.launchPlayer(this);
			break;
		case R.id.type_pop_btn:
			Log.d("VideoListActivity", "[onClick] Pop button click...");
			// Passing menuHidden opens a closed menu and closes an open one.
			toggleMenu(menuHidden);
			break;
		case R.id.video_pop_bg:
			Log.d("VideoListActivity", "[onClick] Pop BG click...");
			// A tap on the dimmed background always closes the menu.
			toggleMenu(false);
			break;
		}
	}

	/**
	 * 展开或隐藏菜单
	 */
	private void toggleMenu(boolean shown) {
		// When opening, the background is stretched to fill its parent and made clickable, so a
		// tap outside the menu closes it; when closing, it is hidden and shrunk to 0 by 0.
		if (shown) {
			menuHidden = false;
			menuLayout.setVisibility(View.VISIBLE);
			popBackground.setClickable(true);
			popBackground.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					0, 0);
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			popBackground.setLayoutParams(params);
		} else {
			menuHidden = true;
			menuLayout.setVisibility(View.GONE);
			popBackground.setClickable(false);
			popBackground.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					0, 0);
			params.width = 0;
			params.height = 0;
			popBackground.setLayoutParams(params);
		}
	}

	/**
	 * 获取子分类内容，设置页面中子分类TextView
	 */
	private void buildSubCatalogButtons(ArrayList<Catalog> subCatalogs) {
		// Both the button list and the selection restart here, so indices in CatalogClickListener
		// line up with the new subCatalogs order.
		radioButtons.clear();
		// A new intent builds the menu again, so the last catalog's buttons are removed first.
		menuGroup.removeAllViews();
		selectedIndex = 0;

		for (int i = 0; i < subCatalogs.size(); i++) {
			Catalog catalog = subCatalogs.get(i);

			RadioButton subCatalogsButton = new RadioButton(this);

			subCatalogsButton.setText(catalog.getAlias());
			subCatalogsButton.setTextSize(15.0f);
			subCatalogsButton.setSingleLine();
			subCatalogsButton.setGravity(android.view.Gravity.CENTER);

			subCatalogsButton.setPadding(40, 8, 40, 8);
			subCatalogsButton.setTextColor(Color.parseColor("#d9d9d9"));
			subCatalogsButton.setBackgroundResource(R.drawable.btn_sub_catalog);
			// 去掉radio前面的原点
			subCatalogsButton
					.setButtonDrawable(android.R.color.transparent);

			// Each listener keeps its own index i, which is the same position in subCatalogs and
			// radioButtons.
			subCatalogsButton.setOnClickListener(new CatalogClickListener(i));

			// The first button starts checked and highlighted, which matches selectedIndex 0 and
			// the first sub-catalog whose assets were loaded.
			if (i == 0) {
				subCatalogsButton.setChecked(true);
				// 选中项设置颜色
				subCatalogsButton.setBackgroundColor(Color
						.parseColor("#065D23"));

			}
			radioButtons.add(subCatalogsButton);
			menuGroup.addView(subCatalogsButton);

			subCatalogViews.add(subCatalogsButton);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger2.log(Log.DEBUG, Logger2.getTag(), "--  onNewIntent--");
		// The new intent is stored before initData, so initData reads the new column and user
		// extras and rebuilds the menu and list.
		setIntent(intent);

		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		StatService.onResume(this);

		// Redraws the last adapter on return, for example after the detail page.
		if (adapter != null)
			adapter.notifyDataSetChanged();

		// The player control button is shown only in debug mode; otherwise it stays invisible but
		// keeps its space.
		if (MyApplication.debugMode) {
			controlButton.setVisibility(View.VISIBLE);
		} else {
			controlButton.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		// Set before super.onPause so that results arriving after this point are not applied.
		paused = true;
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		paused = true;
		Log.d("VideoListActivity", "onDestroy");

	}

	private void loadNextPage() {
		// Pages are 1-based and pageCount comes from the first page's response. With pageCount 3,
		// pages 2 and 3 are fetched, and once currentPage reaches 3 scrolling stops loading. The
		// footer shows while a page loads, and no second page is asked for until it is back.
		if (currentPage < pageCount && loadingLayout.getVisibility() != View.VISIBLE) {
			new LoadNextPageTask().executeOnExecutor(threadPool);
		}

	}

	/**
	 * 请求资产包列表
	 * 
	 * @param columnId
	 * @param reload
	 */
	private void loadAssetList(String columnId, boolean reload) {
		// Each call starts a fresh task on the shared pool; that task resets paging before it
		// sends the request.
		Log.d("VideoListActivity", "[loadAssetList]");
		new LoadAssetListTask(this, columnId, reload)
				.executeOnExecutor(threadPool);
	}

	/**
	 * Switches the list to the tapped sub-catalog. Tapping the sub-catalog that is already
	 * selected does nothing.
	 */
	class CatalogClickListener implements View.OnClickListener {
		private int position;

		public CatalogClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Moving from index 0 to 2 gives button 2 the green highlight and clears button 0 to a
			// transparent background before selectedIndex becomes 2.
			if (selectedIndex != position) {
				radioButtons.get(position).setBackgroundColor(
						Color.parseColor("#065D23"));
				radioButtons.get(selectedIndex).setBackgroundColor(
						Color.parseColor("#00FFFFFF"));

				selectedIndex = position;

				// The sub-catalog aliased "全部" hides the info label; any other alias is shown in
				// it.
				if (subCatalogs.get(position).getAlias().equals("全部")) {
					typeInfo.setVisibility(View.GONE);
					typeInfo.setText("");
				} else {
					typeInfo.setVisibility(View.VISIBLE);
					typeInfo.setText(subCatalogs.get(position).getAlias());
				}
				// 请求指定栏目下的资产列表
				catalogColumnId = (subCatalogs.get(position)).getColumnID();
				loadAssetList(catalogColumnId, true);
			}
		}
	}

	/**
	 * Grid adapter over the asset list; it shows each asset's name and first poster.
	 */
	class VideoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public ArrayList<AssetListInfo> assets;

		public VideoAdapter(Context context, ArrayList<AssetListInfo> assetLists) {
			inflater = LayoutInflater.from(context);
			assets = assetLists;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return assets != null ? assets.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return assets != null ? assets.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflated rows keep their views in a ViewHolder tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.video_list_item, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.video_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.video_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(assets.get(position).getAssetName());
			// Stays null when the asset has no poster or its first poster is null; that null is
			// still passed to the fetcher.
			String posterUrl = null;
			ArrayList<Poster> posters = assets.get(position).getPosterInfo();
			if (posters != null) {
				Poster poster;
				if (posters.size() > 0) {
					poster = posters.get(0);
					if (poster != null) {
						posterUrl = poster.getLocalPath();
					}
				}
			}
			imageFetcher.loadImage(posterUrl, holder.image);

			return convertView;
		}
	}

	class ViewHolder {
		ImageView image;
		TextView name;
	}

	// 资产包列表分页请求的task 当GridView滚动到底部时加载
	class LoadNextPageTask extends AsyncTask<Void, Void, AssetListJson> {
		/**
		 * Runs on the worker thread and returns the next page, or null when the page is to be
		 * dropped.
		 */
		protected AssetListJson fetchNextPage(Void... params) {
			// The page counter moves on before the request, and steps back below when the page is
			// dropped, so that the same page is asked for again.
			currentPage++;

			VodAction vodAction = new VodAction(getApplicationContext());

			String userCode = UserSession.getInstance().getPrimaryCode();
			// Requests page currentPage with a page size of 50 for the current column.
			AssetListJson json = vodAction.getAssetList(
					ApiEndpoints.getAssetListIepg, userCode, "0",
					catalogColumnId, "", "", "", "", "1",
					String.valueOf(currentPage), "50");
			// Results are dropped once the activity has paused, and so is a page with no asset
			// list. The poster paths of a good page are collected here, on the worker thread,
			// before the grid gets the assets.
			if (paused || json == null || json.getRet() != 0 || json.getAssetList() == null) {
				json = null;
				currentPage--;
			} else {
				ArrayList<AssetListInfo> assets = json.getAssetList();
				for (AssetListInfo asset : assets) {
					ArrayList<Poster> posters = asset.getPosterInfo();
					if (posters != null && posters.size() > 0) {
						Poster p = posters.get(0);
						if (p != null) {
							String url = p.getLocalPath();
							posterPaths.add(url);
						}

					}

				}
			}
			return json;
		}

		protected void appendAssetList(AssetListJson results) {
			// The footer is hidden whatever the outcome, which lets loadNextPage ask again on the
			// next scroll to the end.
			loadingLayout.setVisibility(View.GONE);
			if (paused || results == null || results.getRet() != 0) {
				return;
			}

			ArrayList<AssetListInfo> assets = results.getAssetList();

			// The grid's current adapter holds the same list as assetList, so appending here also
			// extends the positions the item click handler can read.
			VideoAdapter tmp = (VideoAdapter) gridView.getAdapter();

			if (tmp.assets != null) {
				tmp.assets.addAll(assets);
				tmp.notifyDataSetChanged();
			}

		}

		@Override
		protected AssetListJson doInBackground(Void... params) {
			return fetchNextPage(params);
		}

		@Override
		protected void onPostExecute(AssetListJson results) {
			appendAssetList(results);
		}

		@Override
		protected void onPreExecute() {
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	// 资产包列表加载的task
	class LoadAssetListTask extends AsyncTask<Void, Void, AssetListJson> {
		private String columnId;
		private boolean reload;

		private Context context;

		/**
		 * Resets paging on the worker thread before the request, so pageCount stays 0 and
		 * loadNextPage asks for nothing until the first page answers.
		 */
		protected AssetListJson fetchAssetList(Void... params) {
			Log.d("VideoListActivity", "[LoadAssetListTask] doInBackground");

			reload = false;
			currentPage = 1;
			pageCount = 0;

			VodAction vodAction = new VodAction(getApplicationContext());
			String userCode = UserSession.getInstance().getPrimaryCode();
			// No page number is sent for the first page; the page size is 50, matching the
			// next-page requests.
			AssetListJson json = vodAction.getAssetList(
					ApiEndpoints.getAssetListIepg, userCode, "0", columnId, "",
					"", "", "", "1", null, "50");

			return json;
		}

		protected void onAssetListLoaded(AssetListJson results) {
			Log.e("VideoListActivity", "[LoadAssetListTask] onPostExecute : "
					+ results);

			// Success needs an active activity and a return code of 0; a null asset list then
			// leaves the screen unchanged.
			if ((!paused) && results != null && results.getRet() == 0) {
				pageCount = results.getPageCount();
				assetList = results.getAssetList();
				if (assetList != null) {
					loadingDialog.dismiss();
					menuHidden = true;
					menuLayout.setVisibility(View.GONE);
					popBackground.setClickable(false);
					popBackground.setVisibility(View.GONE);
					setAssetList(assetList);
					networkErrorLayout.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
				}
			} else if (!NetUtil.isNetworkAvailable(context)) {
				loadingDialog.dismiss();
				networkErrorLayout.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				// The refresh button reloads this task's column, not whatever catalogColumnId
				// holds at click time.
				Button button = (Button) findViewById(R.id.refresh_btn);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadAssetList(columnId, true);
						Log.i("VideoListActivity", "onClick fetch data");
					}
				});
			} else {
				loadingDialog.dismiss();
				networkErrorLayout.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				TextView hint = (TextView) findViewById(R.id.hint_text);
				hint.setText(R.string.request_net_work_timeout);
				Button button = (Button) findViewById(R.id.refresh_btn);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadAssetList(columnId, true);
						Log.i("VideoListActivity", "onClick fetch data");
					}
				});
			}

		}

		/**
		 * Keeps the context for the network check, the column to load and the reload flag.
		 */
		public LoadAssetListTask(Context context, String columnId, boolean reload) {
			this.context = context;
			this.columnId = columnId;
			this.reload = reload;
		}

		@Override
		protected AssetListJson doInBackground(Void... params) {
			return fetchAssetList(params);
		}

		@Override
		protected void onPreExecute() {
			Log.d("VideoListActivity", "[LoadAssetListTask] onPreExecute");
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(AssetListJson results) {
			onAssetListLoaded(results);
		}
	}

	/**
	 * Exposes posterPaths to the image fetcher by index and size.
	 */
	public ImageWorker.ImageWorkerAdapter imageWorkerAdapter = new ImageWorker.ImageWorkerAdapter() {
		@Override
		public Object getItem(int num) {
			return posterPaths.get(num);
		}

		@Override
		public int getSize() {
			return posterPaths.size();
		}
	};

	AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Passes the first poster's path when the asset has one; otherwise the detail page
			// gets a null poster path.
			if (assetList != null && assetList.size() > 0
					&& assetList.get(position) != null
					&& assetList.get(position).getPosterInfo() != null
					&& assetList.get(position).getPosterInfo().size() > 0) {
				openDetail(assetList.get(position).getResourceCode(),
						assetList.get(position).getPosterInfo().get(0)
								.getLocalPath(), assetList.get(position)
								.getType(), assetList.get(position));
			} else {
				openDetail(assetList.get(position).getResourceCode(), null,
						assetList.get(position).getType(), assetList
								.get(position));
			}

		}
	};

	/**
	 * Loads catalogs from the network when neither local storage nor allCatalogs has sub-catalogs
	 * for the column.
	 */
	class LoadCatalogTask extends AsyncTask<Void, Void, ArrayList<Catalog>>{
		private Context context;
		public LoadCatalogTask(Context context){
			this.context = context;
		}
		protected void onPreExecute() {
		Log.d("VideoListActivity", "[LoadCatalogTask] onPreExecute");
		loadingDialog.show();
	};
	@Override
	protected ArrayList<Catalog> doInBackground(Void... params) {
		VodAction vodAction = new VodAction(context);

		// The result is handed to onCatalogsLoaded on the UI thread.
		return vodAction.getPreCatalog(ApiEndpoints.getCatalogIepg, 2,
				UserSession.getInstance().getPrimaryCode(), 0, 5, true);
	}

	@Override
	protected void onPostExecute(ArrayList<Catalog> result) {
		onCatalogsLoaded(result);
	};
	protected void onCatalogsLoaded(ArrayList<Catalog> result) {

		// Success is judged by the static allCatalogs list having entries while the activity is
		// active; the error branches then give the refresh button a fresh catalog load.
		if ((!paused) && allCatalogs != null) {
			if (allCatalogs != null && allCatalogs.size() != 0) {
				loadingDialog.dismiss();
				initSubCatalogs();
			}
		} else if (!NetUtil.isNetworkAvailable(context)) {
			loadingDialog.dismiss();
			networkErrorLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			Button button = (Button) findViewById(R.id.refresh_btn);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadCatalogs();
				}
			});
		} else {
			loadingDialog.dismiss();
			networkErrorLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			TextView hint = (TextView) findViewById(R.id.hint_text);
			hint.setText(R.string.request_net_work_timeout);
			Button button = (Button) findViewById(R.id.refresh_btn);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadCatalogs();
				}
			});
		}

	};

	}

}
