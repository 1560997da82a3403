/*
 * Runs a video search screen that shows a hot-keyword grid while the search box is empty and a
 * result grid after a search. Submitting a keyword hides the keyboard, shows a loading dialog and
 * starts searchTask on a new thread. That task stores the response in searchResults and posts
 * message 1 to uiHandler. The handler then builds poster URLs, installs a fresh
 * SearchResultAdapter and broadcasts whether the host should scroll. Hot keywords reload when the
 * event bus delivers "update video search data", and clearing the text returns to the keyword
 * grid.
 */
package com.galtedex.imoker.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.PosterList;
import com.galtedex.imoker.video.data.SearchResourceJson;
import com.galtedex.imoker.video.data.SearchResoure;
import com.galtedex.imoker.video.data.VideoItem;
import com.galtedex.imoker.video.data.VodAction;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiEndpoints;
import unnamed.BaseGridAdapter;
import unnamed.BitmapMemoryCache;
import unnamed.LoadingDialog3;
import unnamed.LogUtil2;
import unnamed.ToastUtil;
import unnamed.VideoGridAdapter;
import unnamed.VodLoader;

/**
 * Acts as its own text watcher, to notice an emptied box, and as the click listener for the clear
 * and search buttons; onCreate must run before onCreateView because bindViews hands hostActivity
 * and dataSource to the keyword adapter.
 */
public class NewSearchFragment extends Fragment implements TextWatcher, View.OnClickListener {
	public final String logTag = NewSearchFragment.class.getName();

	private ImageButton searchButton;
	private ImageButton clearButton;
	private EditText searchEditText;
	private RelativeLayout keywordsLayout;

	/** 热词列表Grid网格列表 */
	private GridView keywordsGrid;
	/** 热词列表Adapter */
	private VideoGridAdapter keywordAdapter;
	/** 搜索结果列表 */
	private GridView resultsGrid;
	private SearchResultAdapter resultAdapter;

	private LoadingDialog3 loadingDialog;

	/**
	 * One shared memory cache instance, handed to both grid adapters and cleared in onDestroy.
	 */
	private BitmapMemoryCache dataSource;
	private Context hostActivity;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
	 */
	private KeyboardHideReceiver keyboardReceiver;

	/** 搜索结果 */
	private ArrayList<SearchResoure> searchResults;
	/** 海报地址 */
	private List<String> posterUrls;
	private ImageResizer imageFetcher;

	/** 请求的页码 */
	private int pageIndex = 1;
	/** 请求的关键字 */
	private String searchKeyword = null;

    private final String assetType = "asset"; /** 搜索类型 */
    public final float posterWidth = 120f;
	private TextView noResultText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = getActivity();
		dataSource = BitmapMemoryCache.getInstance();

		keyboardReceiver = new KeyboardHideReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("Imoke home tab change");
		// Listens for the "Imoke home tab change" action so KeyboardHideReceiver can close the
		// keyboard.
		hostActivity.registerReceiver(keyboardReceiver, filter);

		// Registration lets the event bus call onEvent; onDestroy undoes it.
		MyApplication.eventBus.register(this);

		posterUrls = new ArrayList<String>();

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("video_image_cache");
		imageFetcher = new ImageFetcher(getActivity(), 105);
		// imageAdapter reads posterUrls by index and size, so posterUrls has to be created before
		// this call, as it is just above.
		imageFetcher.setAdapter(imageAdapter);
		imageFetcher.setLoadingImage(R.drawable.video_list_default_bg);
		imageFetcher.setImageCache(ImageCache.findOrCreateCache(getActivity(), cacheParams));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		MyApplication.eventBus.unregister(this);

		dataSource.clear();

		// hideKeyboard needs searchEditText's window token, so this relies on onCreateView having
		// run.
		hideKeyboard();
		hostActivity.unregisterReceiver(keyboardReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle sis) {
		View view = inflater.inflate(R.layout.new_search_layout, container, false);
		bindViews(view);
		return view;
	}

	private void bindViews(View view) {
		noResultText = (TextView) view.findViewById(R.id.search_no_ret);
		clearButton = (ImageButton) view.findViewById(R.id.search_clear);
		clearButton.setOnClickListener(this);

		searchButton = (ImageButton) view.findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);

		searchEditText = (EditText) view.findViewById(R.id.search_editText);
		searchEditText.addTextChangedListener(this);
		// Any editor action submits the search, whatever its actionId; returning true consumes the
		// action so the editor does no default handling.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				submitSearch();
				return true;
			}
		});

		keywordsLayout = (RelativeLayout) view.findViewById(R.id.search_keywords_layout);
		keywordsGrid = (GridView) view.findViewById(R.id.search_keywords);
		keywordAdapter = new VideoGridAdapter(hostActivity, 104, dataSource);
		keywordAdapter.setColumnCount(0);
		keywordsGrid.setAdapter(keywordAdapter);
		keywordsGrid.setOnItemClickListener(new KeywordClickListener());

		// The result grid gets no adapter here; showResults attaches one after a search that
		// returns results.
		resultsGrid = (GridView) view.findViewById(R.id.search_result);
	}

	/**
	 * Called from uiHandler message 1 when results are non-empty; a new adapter is built each time
	 * so the grid rebinds to the current searchResults.
	 */
	public void showResults() {
		resultsGrid.setVisibility(View.VISIBLE);
		resultAdapter = new SearchResultAdapter(hostActivity, dataSource, imageFetcher);
		resultsGrid.setAdapter(resultAdapter);
		resultsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchResoure item = (SearchResoure) resultAdapter.getItem(position);
				// getItem returns null when searchResults is null or empty, and that case shows
				// the network-failure toast instead of opening the detail screen.
				if (item != null) {
					Intent intent = new Intent();
					intent.setAction(VodLoader.programDetailPackage);
					intent.putExtra("resourceCode", item.getResourceCode());
					hostActivity.startActivity(intent);
				} else {
					ToastUtil.show(hostActivity, "网络连接失败，请检查网络！");
				}
			}
		});
	}

	/**
	 * 处理热词更新和搜索结果
	 */
	Handler uiHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that constructs the fragment,
		// so work posted from the search thread and the event bus runs there and may touch views.
		// Message 0 reloads the hot keywords, and message 1 applies a finished search.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0 :
					keywordAdapter.loadData();
					keywordAdapter.notifyDataSetChanged();
					break;
				case 1 :
					keywordsLayout.setVisibility(View.INVISIBLE);
					loadingDialog.dismiss();
					// Each result adds at most one URL, taken from its first poster entry; a
					// result with no poster list, or a null first entry, adds none.
					if (searchResults != null && !searchResults.isEmpty()) {
						noResultText.setVisibility(View.INVISIBLE);
						for (SearchResoure tmp : searchResults) {
							ArrayList<PosterList> p_Tmps = tmp.getPosterList();
							if (p_Tmps != null && p_Tmps.size() > 0) {
								PosterList posterTmp = p_Tmps.get(0);
								if (posterTmp != null) {
									StringBuilder sbTmp = new StringBuilder();
									// Keeps only the first 29 characters of the poster server
									// address before appending the poster's local path. A server
									// string shorter than 29 characters is kept whole.
									sbTmp.append(tmp.getPosterServer().substring(0, Math.min(29, tmp.getPosterServer().length()))).append("/" + posterTmp.getLocalPath());
									posterUrls.add(sbTmp.toString());
								}
							}
						}
						showResults();
					} else {
						noResultText.setVisibility(View.VISIBLE);
						resultsGrid.setVisibility(View.INVISIBLE);
					}
					// new_list_item_size is a threshold read from resources. With a value of 6,
					// seven results send "scroll view", while six results, no results or null
					// results send "not scroll view".
					int tmp = hostActivity.getResources().getInteger(R.integer.new_list_item_size);
					if (searchResults != null && searchResults.size() > tmp) {
						hostActivity.sendBroadcast(new Intent("Imoke home fragment scroll view"));
					} else {
						hostActivity.sendBroadcast(new Intent("Imoke home fragment not scroll view"));
					}
					break;
			}
		}
	};

	/**
	 * 事件回调, 目前只处理更新数据的事件.
	 * 
	 * @param event
	 */
	public void onEvent(String event) {
		// Posting message 0 moves the adapter reload onto uiHandler's thread instead of the
		// caller's.
		if ("update video search data".equals(event)) {
			uiHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 收起键盘
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}

	Runnable searchTask = new Runnable() {

		@Override
		public void run() {
			try {
				// The keyword is URL-encoded as UTF-8 first, so "tom and jerry" becomes
				// "tom+and+jerry". Message 1 is sent even when the response is null, so the
				// loading dialog is still dismissed. Java always supports UTF-8, so the catch
				// branch is not expected to run.
				SearchResourceJson retJson = new VodAction().queryAssetList(ApiEndpoints.search, 50, pageIndex, URLEncoder.encode(searchKeyword, "UTF-8"), assetType, 0, 1);
				if (retJson!= null) {
					searchResults = retJson.getResult();
				}
				uiHandler.sendEmptyMessage(1);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};

	private void startSearch(boolean isFirstSearch) {
		if (isFirstSearch)
			pageIndex = 1;
		// Runs searchTask on a separate thread because queryAssetList is called synchronously
		// there.
		new Thread(searchTask).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_clear :
				Editable editText = searchEditText.getEditableText();
				// Clearing the Editable triggers afterTextChanged with length 0, which switches
				// the screen back to the keyword grid.
				editText.clear();
				break;
			case R.id.search_button :
				submitSearch();
				break;
			default :
				break;
		}
	}

	public void submitSearch() {
		searchKeyword = searchEditText.getText().toString();
		// An empty box does nothing, with no dialog and no thread. showLoading runs before the
		// thread starts so that the dialog exists by the time message 1 dismisses it.
		if (!TextUtils.isEmpty(searchKeyword)) {
			hideKeyboard();
			showLoading();
			startSearch(true);
		}
	}

	/**
	 * 搜索时, 显示等待对话框
	 */
	public void showLoading() {
		// Dismissing any earlier dialog first means repeated submits leave only the newest dialog
		// on screen, and message 1 dismisses that one.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = LoadingDialog3.create(getActivity());
		loadingDialog.show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		LogUtil2.logDebug(logTag, "[afterTextChanged] arg0 : " + s.toString());
		LogUtil2.logDebug(logTag, "[afterTextChanged] arg0.length : " + s.length());
		// Runs on every edit, but only an empty box resets the view: results become GONE, keywords
		// become visible, the no-result text is hidden, and the host is told not to scroll.
		if (s.length() <= 0) {
			resultsGrid.setVisibility(View.GONE);
			keywordsLayout.setVisibility(View.VISIBLE);
			noResultText.setVisibility(View.INVISIBLE);
			hostActivity.sendBroadcast(new Intent("Imoke home fragment not scroll view"));
		}
	}

	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	class KeywordClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Hot keyword items are VideoItem objects, and their asset ID is sent as the same
			// "resourceCode" extra that search results use, under the same action.
			VideoItem item = (VideoItem) keywordAdapter.getItem(position);
			if (item != null) {
				Intent intent = new Intent();
				intent.setAction(VodLoader.programDetailPackage);
				intent.putExtra("resourceCode", item.getAssetID());
				hostActivity.startActivity(intent);
			} else {
				ToastUtil.show(hostActivity, "网络连接失败，请检查网络！");
			}
		}
	}

	class KeyboardHideReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes the keyboard only when the search box has focus.
			if (searchEditText.isFocused()) {
				hideKeyboard();
			}
		}
	}

	/**
	 * Counts, items and bindings come straight from the fragment's searchResults, and posters load
	 * through the fragment's imageFetcher.
	 */
	public class SearchResultAdapter extends BaseGridAdapter {
		public SearchResultAdapter(Context context, BitmapMemoryCache dataSource, ImageResizer imageFetcher) {
			super(context, 0, dataSource);
		}

		@Override
		public int getCount() {
			return searchResults != null && searchResults.size() > 0 ? searchResults.size() : 0;
		}

		@Override
		public Object getItem(int pPosition) {
			return searchResults != null && searchResults.size() > 0 ? searchResults.get(pPosition) : null;
		}

		@Override
		public void bindView(BaseGridAdapter.GridViewHolder holder, int position) {
			if (searchResults != null && !searchResults.isEmpty()) {
				SearchResoure searchResoure = searchResults.get(position);
				String posterUrl = null;
				ArrayList<PosterList> p_Tmps = searchResoure.getPosterList();
				if (p_Tmps != null && p_Tmps.size() > 0) {
					PosterList posterTmp = p_Tmps.get(0);
					StringBuilder sbTmp = new StringBuilder();
					// Uses the same server trimming as uiHandler, so a cell's URL matches the
					// entry built there for the same result; posterUrl stays null when the result
					// has no poster list.
					sbTmp.append(searchResoure.getPosterServer().substring(0, Math.min(29, searchResoure.getPosterServer().length()))).append("/" + posterTmp.getLocalPath());
					posterUrl = sbTmp.toString();
				}
				imageFetcher.loadImage(posterUrl, holder.poster);
				holder.title.setText(searchResoure.getAssetName());
			}
		}
	}

	/**
	 * Lets the image library look up poster URLs by position in posterUrls and find out how many
	 * there are.
	 */
	public ImageWorker.ImageWorkerAdapter imageAdapter = new ImageWorker.ImageWorkerAdapter() {
		
		@Override
		public Object getItem(int pPosition) {
			return posterUrls.get(pPosition);
		}
		
		@Override
		public int getSize() {
			return posterUrls.size();
		}
	};
}
