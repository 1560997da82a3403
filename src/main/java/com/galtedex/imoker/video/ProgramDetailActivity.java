/*
 * Shows the detail screen of one video program: poster, credits, summary, play and resume buttons,
 * a favourite toggle, an episode grid for series and a grid of related programs. The program comes
 * either as a serialized AssetListInfo in the intent, which is bound at once, or only as a
 * resourceCode, in which case VodDataLoader fetches the detail and calls back onDetailLoaded.
 * initImageLoaders builds the layout, image fetchers and loader. The pager's first page then
 * inflates the detail view and binds the play, resume, favourite and episode buttons, so those
 * bindings depend on detailItemView from that page. Playback goes through goToPlay, which hands
 * the shared bookmark field to VideoPlayer; that field is filled as a side effect of
 * getBookmarkTime.
 */
package com.galtedex.imoker.video;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.AssetDetailJson;
import com.galtedex.imoker.video.data.AssetInfo;
import com.galtedex.imoker.video.data.AssetListInfo;
import com.galtedex.imoker.video.data.AssetListJson;
import com.galtedex.imoker.video.data.LocalDataService;
import com.galtedex.imoker.video.data.Poster;
import com.galtedex.imoker.view.CustomTextView;
import com.galtedex.imoker.view.InvertedImageView;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceCommon;
import unnamed.AssetGridAdapter2;
import unnamed.ChapterAdapter;
import unnamed.DlnaDialog;
import unnamed.DlnaMediaUtil;
import unnamed.PlayUrlHelper;
import unnamed.ToastUtil;
import unnamed.VodDataLoader;
import unnamed.VodLoader;

/**
 * Registered as the detail, related and list callback on each VodDataLoader that initImageLoaders
 * creates. The callbacks write into the fields below, and the click handlers read them later.
 */
public class ProgramDetailActivity extends FragmentActivity implements
		VodDataLoader.DetailCallback, VodDataLoader.RelatedCallback,
		VodDataLoader.ListCallback {

	public static int currentIndex = 0;

	private String tag = "ProgramDetailActivity";
	protected int currentTab = 0;

	private Context context;
	private InvertedImageView posterView;
	private TextView detailText;
	private TextView commentText;
	private TextView relativeTitleText;
	private CustomTextView directorView;
	private ViewPager contentPager;

	/**
	 * Index into episodeList of the episode to resume. onListLoaded sets it to the first episode
	 * with a saved timecode, or -1 when none has one, and playEpisode moves it to the episode last
	 * started.
	 */
	private int currentEpisode = 0;
	private LinearLayout networkUnavailableLayout;
	private TextView hintText;
	private Button refreshButton;
	/**
	 * Timecode last read by getBookmarkTime, which goToPlay passes to the player as bookMark. Any
	 * lookup of another code between reading it and playing changes where playback starts. The
	 * start buttons set it to 0 so playback begins at the start.
	 */
	private int bookmark = 0;

	private Button anthologyButton;
	private Button favoriteButton;
	private View detailItemView;
	private View commentItemView;
	private View relativeItemView;
	private LayoutInflater inflater;
	/**
	 * Replaced on every initImageLoaders call, each time with this activity as all three
	 * callbacks.
	 */
	private VodDataLoader presenter;

	private ImageResizer relativeImageFetcher;
	private ImageResizer posterFetcher;

	private String posterUrl;
	/**
	 * 本地存储
	 */
	private LocalDataService dataService;
	/**
	 * Set only from the intent. When it is non-null the screen is bound from it and no detail
	 * request is made.
	 */
	private AssetListInfo assetListInfo;
	/**
	 * Set by onDetailLoaded and null until a detail request succeeds. The detail-path buttons show
	 * a toast while it is null.
	 */
	private AssetInfo assetInfo;
	/**
	 * Program code from the intent. Used for bookmark and favourite lookups and related requests,
	 * and sent as parentCode when an episode is played.
	 */
	private String resourceCode;
	private ArrayList<AssetListInfo> relativeList;
	/**
	 * Program kind: 1 is a series whose episodes come from loadAssetList, and the duration row is
	 * shown only when it is 0.
	 */
	private int type;
	private ArrayList<AssetListInfo> episodeList;
	private ChapterAdapter episodeAdapter;

	private List<String> posterPaths;

	/**
	 * DLNA按钮
	 */
	private Button controlButton;

	/**
	 * 请求加载图片使用
	 */
	private List<String> localPosterPaths;

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * 页面统计
	 */
	@Override
	protected void onResume() {
		// The DLNA control button is shown only in debug mode. The first debug-mode resume also
		// shows the DLNA hint dialog, and saving the tag right away makes later resumes skip it.
		// controlButton is assigned by initViews during onCreate, so it is set before the first
		// onResume.
		StatService.onResume(this);
		super.onResume();
		if (MyApplication.debugMode) {
			controlButton.setVisibility(View.VISIBLE);
			if (getFirstDlnaTag() == null) {
				dlnaDialog = new DlnaDialog(this, R.style.transparentDialog);
				dlnaDialog.show();
				DlnaDialog.titleText.setText(getResources().getText(
						R.string.show_dlna));
				saveFirstDlnaTag();
			}
		} else {
			controlButton.setVisibility(View.INVISIBLE);
		}
	}

	private DlnaDialog dlnaDialog;

	public String getFirstDlnaTag() {
		// getPreferences gives a preference file private to this activity class. The key reads as
		// null until saveFirstDlnaTag has run once.
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		String dlna_tag = preferences.getString("first_dlna_tg", null);
		return dlna_tag;
	}

	public void saveFirstDlnaTag() {
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("first_dlna_tg", "video_first_dlna");
		// commit() writes synchronously, so the flag is stored before onResume continues.
		editor.commit();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		dataService = new LocalDataService(this);
		Intent intent = getIntent();
		// Extras are read before initImageLoaders because the pager page it installs reads
		// posterUrl and assetListInfo.
		posterUrl = intent.getStringExtra("posterUrl");
		assetListInfo = (AssetListInfo) intent
				.getSerializableExtra("mAssetListInfo");
		resourceCode = getIntent().getStringExtra("resourceCode");
		type = getIntent().getIntExtra("type", 0);
		// This layout is replaced by the setContentView call inside initImageLoaders, so views are
		// looked up only after that call.
		setContentView(R.layout.program_detail_layout);
		initImageLoaders();
		appDataService = new LocalDataService(getApplicationContext());
		// The thread policy only logs disk and network access on the main thread, while the VM
		// policy ends the process on any violation it detects.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.penaltyLog().penaltyDeath().build());
		contentPager = (ViewPager) findViewById(R.id.program_content);
		findRefreshViews();

	}

	/**
	 * initImageLoaders() calls setContentView() again, so these lookups must follow each call of
	 * it; earlier lookups would point at views from the replaced layout.
	 */
	private void findRefreshViews() {
		networkUnavailableLayout = (LinearLayout) findViewById(R.id.network_not_available);
		hintText = (TextView) findViewById(R.id.hint_text);
		refreshButton = (Button) findViewById(R.id.refresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both messages rebuild the views through initViews. Its new pager adapter
				// re-creates the detail page, which repeats the detail request when no
				// AssetListInfo came with the intent. Message 2 then keeps the error layout shown,
				// and message 1 hides it.
				if (!isNetworkAvailable(ProgramDetailActivity.this)) {
					messageHandler.sendEmptyMessage(2);
				} else {
					messageHandler.sendEmptyMessage(1);
				}

			}
		});
	}

	/**
	 * Returns false when there is no active network, because getActiveNetworkInfo returns null in
	 * that case.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/**
	 * Created while the activity is constructed on the main thread, so it handles messages on that
	 * thread's looper. what is 1 after the refresh button finds a network and 2 when it finds
	 * none.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initViews();
				networkUnavailableLayout.setVisibility(View.GONE);
				contentPager.setVisibility(View.VISIBLE);
				break;
			case 2:
				initViews();
				networkUnavailableLayout.setVisibility(View.VISIBLE);
				contentPager.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		};

	};
	private LocalDataService appDataService;
	/**
	 * 绑定标题栏返回按钮
	 */
	private void bindBackButton() {
		ImageView back = (ImageView) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Asynchronous; the result arrives in onDetailLoaded.
	 */
	private void requestDetail() {
		presenter.loadAssetDetail(this, resourceCode);
	}

	/**
	 * Runs more than once, from initImageLoaders and from the refresh handler. Each call installs
	 * a new ViewPagerAdapter, so the detail page and its button bindings are rebuilt from scratch.
	 */
	private void initViews() {
		commentText = ((TextView) findViewById(R.id.program_comment));
		relativeTitleText = ((TextView) findViewById(R.id.program_relative_title));

		controlButton = (Button) findViewById(R.id.control_btn);
		inflater = LayoutInflater.from(context);
		// This unattached inflation only gives detailItemView and posterView a value until the
		// pager's first page replaces both with the view that is actually shown.
		detailItemView = inflater.inflate(R.layout.program_detail_item, null,
				false);
		posterView = (InvertedImageView) detailItemView
				.findViewById(R.id.poster);
		controlButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DlnaMediaUtil.launchPlayer(ProgramDetailActivity.this);

			}
		});

		detailText = (TextView) findViewById(R.id.program_detail);

		contentPager = (ViewPager) findViewById(R.id.program_content);

		contentPager.setAdapter(new ViewPagerAdapter(this));

		contentPager.setOnPageChangeListener(new PageChangeListener());

		// Tab indexes are pager positions. PageChangeListener maps the selected position back to
		// title highlighting through switchTitleFocus.
		detailText.setOnClickListener(new TabClickListener(0));
		commentText.setOnClickListener(new TabClickListener(1));
		relativeTitleText.setOnClickListener(new TabClickListener(2));
	}

	/**
	 * Builds pages on demand: position 0 is the detail page, 1 the related page and 2 the comment
	 * page. getCount returns pageCount, and the pager only creates positions below that count.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		private int pageCount = 1;

		public ViewPagerAdapter(Context context) {
			// Overwrites the activity's inflater field, which instantiateItem uses.
			inflater = LayoutInflater.from(context);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int itemPosition) {

			View view = null;

			switch (itemPosition) {
			case 0:
				view = inflater.inflate(R.layout.program_detail_item,
						container, false);
				detailItemView = view;
				posterView = (InvertedImageView) detailItemView
						.findViewById(R.id.poster);

				// Building page 0 starts all loading and button binding, so each rebuild of this
				// page repeats those requests.
				if (posterUrl != null) {
					posterFetcher.loadImage(posterUrl, posterView);
				}
				// With an AssetListInfo from the intent the page is filled at once. Without one,
				// the detail is requested and the buttons bind to assetInfo, which onDetailLoaded
				// fills later.
				if (assetListInfo != null) {
					contentPager.setVisibility(View.VISIBLE);
					type = assetListInfo.getType();
					// A series loads its episodes asynchronously into episodeList through
					// onListLoaded. A single program gets the resume button and an early play-URL
					// fetch instead.
					if (type == 1) {
						presenter.loadAssetList(assetListInfo
								.getResourceCode());
						showAnthologyButton();
					} else {

						bindContinueForAsset();
						PlayUrlHelper.prefetchPlayUrl(assetListInfo
								.getResourceCode());
					}
					bindListInfo();
					bindAssetActions();
				} else {
					requestDetail();
					bindLocalActions();

				}
				break;
			case 1:
				// onRelatedLoaded looks up its grid in this view, so relativeItemView stays null
				// until this position is created.
				view = inflater.inflate(R.layout.program_relative_item, null);
				relativeItemView = view;
				break;
			case 2:
				view = inflater.inflate(R.layout.program_comment_item, null);
				commentItemView = view;
				break;
			}

			container.addView(view);

			return view;
		}

		@Override
		public int getCount() {

			return pageCount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// instantiateItem returns the page view itself as the key object, so identity
			// comparison is enough.
			return arg0 == arg1;
		}

	}

	class TabClickListener implements View.OnClickListener {
		private int tabIndex;

		public TabClickListener(int index) {
			this.tabIndex = index;
		}

		@Override
		public void onClick(View v) {

			// Animated scroll only; the title highlight changes in onPageSelected.
			contentPager.setCurrentItem(tabIndex, true);
		}

	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			switchTitleFocus(position);
		}

	}
	/**
	 * Enlarges and colours the title for the selected position and resets the other two titles.
	 * Position 1 highlights relativeTitleText and also requests related programs for resourceCode,
	 * which come back in onRelatedLoaded. Every selection of that position repeats the request.
	 */
	private void switchTitleFocus(int selectId) {
		// getDimension returns pixels, hence COMPLEX_UNIT_PX in the setTextSize calls.
		float originSize = getResources().getDimension(
				R.dimen.activity_title_textsize);
		float focusSize = getResources().getDimension(
				R.dimen.activity_title_textsize_fouces);
		switch (selectId) {
		case 0:
			detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, focusSize);
			detailText.setTextColor(getResources().getColor(
					R.color.color_title_text_color));
			commentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, originSize);
			commentText.setTextColor(getResources().getColor(R.color.titile_white));
			relativeTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, originSize);
			relativeTitleText.setTextColor(getResources().getColor(R.color.titile_white));
			break;
		case 1:
			relativeTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, focusSize);
			relativeTitleText.setTextColor(getResources().getColor(
					R.color.color_title_text_color));
			commentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, originSize);
			commentText.setTextColor(getResources().getColor(R.color.titile_white));
			detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, originSize);
			detailText.setTextColor(getResources().getColor(R.color.titile_white));
			presenter.loadRelatedAssets(resourceCode);
			break;
		case 2:
			commentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, focusSize);
			commentText.setTextColor(getResources().getColor(
					R.color.color_title_text_color));
			detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, originSize);
			detailText.setTextColor(getResources().getColor(R.color.titile_white));
			relativeTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, originSize);
			relativeTitleText.setTextColor(getResources().getColor(R.color.titile_white));
			break;

		default:
			break;
		}
	}

	/**
	 * Bindings for a program passed in the intent; they read assetListInfo.
	 */
	private void bindAssetActions() {
		bindStartPlayForAsset();
		bindFavoriteForAsset();
	}

	/**
	 * Bindings for a program fetched by resourceCode; they read assetInfo, which is null until
	 * onDetailLoaded succeeds.
	 */
	private void bindLocalActions() {
		bindStartPlayForDetail();
		bindFavoriteForDetail();
	}

	/**
	 * Returns the stored timecode for the code and also stores it in bookmark, which goToPlay
	 * sends to the player.
	 */
	public int getBookmarkTime(String resourceCode) {

		bookmark = dataService.getTimecode(resourceCode);

		return bookmark;

	}

	/**
	 * 绑定继续播放按钮
	 */
	@Override
	protected void onRestart() {
		// Runs when the user comes back, for example from the player, so resume state shows the
		// position saved there. For a series whose episode grid has been opened, the list is
		// requested again and the grid's continue mark moves to currentEpisode. Otherwise the
		// resume button is re-bound for the intent program or the fetched program.
		super.onRestart();
		if (type == 1 && episodeAdapter != null) {
			presenter.loadAssetList(resourceCode);
			// -1 means no episode has a saved timecode, so no continue index is set.
			if (currentEpisode >= 0) {
				getBookmarkTime(episodeList.get(currentEpisode)
						.getResourceCode());
				episodeAdapter.setContinueIndex(currentEpisode);
			}
			episodeAdapter.notifyDataSetChanged();
		} else if (assetListInfo != null) {
			bindContinueForAsset();
		} else {
			bindContinueForDetail();
		}

	}

	private void bindContinueForAsset() {
		// Looks up the intent's resourceCode. A positive timecode shows the resume button in place
		// of start, and resume then plays with the bookmark this lookup stored.
		if (getBookmarkTime(resourceCode) > 0) {
			Button continueBtn = (Button) detailItemView
					.findViewById(R.id.play_continue);
			Button startplay = (Button) detailItemView
					.findViewById(R.id.start_play);
			continueBtn.setVisibility(View.VISIBLE);
			if (continueBtn.getVisibility() == View.VISIBLE) {
				startplay.setVisibility(View.GONE);
			}
			continueBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (assetListInfo != null) {
						goToPlay(assetListInfo.getAssetID(),
								assetListInfo.getProviderID(),
								assetListInfo.getResourceCode(),
								assetListInfo.getAssetName(), 1);
					} else {
						ToastUtil.show(context, "网络连接失败，请检查网络！");
					}
				}
			});
		}

	}

	private void bindContinueForDetail() {
		// Same rule as bindContinueForAsset, but resume plays assetInfo, which is null until the
		// detail request succeeds.
		if (getBookmarkTime(resourceCode) > 0) {
			Button continueBtn = (Button) detailItemView
					.findViewById(R.id.play_continue);
			Button startplay = (Button) detailItemView
					.findViewById(R.id.start_play);
			continueBtn.setVisibility(View.VISIBLE);
			if (continueBtn.getVisibility() == View.VISIBLE) {
				startplay.setVisibility(View.GONE);
			}
			continueBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (assetInfo != null) {
						goToPlay(assetInfo.getAssetID(),
								assetInfo.getProviderID(),
								assetInfo.getResourceCode(),
								assetInfo.getAssetName(), 1);
						Log.d("TAG", "mAssetInfo.getAssetID()==" + assetInfo.getAssetID());
						Log.d("TAG", "mAssetInfo.getProviderID()==" + assetInfo.getProviderID());
						Log.d("TAG", "mAssetInfo.getResourceCode()==" + assetInfo.getResourceCode());
						Log.d("TAG", "mAssetInfo.getAssetName()==" + assetInfo.getAssetName());
					} else {
						ToastUtil.show(context, "网络连接失败，请检查网络！");
					}

				}
			});
		}
	}

	/**
	 * Only series show this button; its clicks open or close the episode grid.
	 */
	private void showAnthologyButton() {
		anthologyButton = (Button) detailItemView
				.findViewById(R.id.teleplay_anthology);
		anthologyButton.setVisibility(View.VISIBLE);
		anthologyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toggleEpisodeGrid();
			}
		});
	}

	/**
	 * Only switches the button to the favourite look. A program that is not a favourite keeps
	 * whatever look the button already has.
	 */
	private void refreshFavoriteState() {
		if (dataService.isFavourite(resourceCode)) {
			showFavorite();
		}
	}

	public void showFavorite() {
		Drawable drawable = getResources().getDrawable(R.drawable.fvicon);
		favoriteButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
				null, null);
		favoriteButton.setText(R.string.already_favorite);
	}

	/**
	 * The current state is read from the button text. If it matches already_favorite, the entry is
	 * removed by resourceCode; otherwise assetInfo is added. While assetInfo is still null the add
	 * is skipped and the button stays as it is.
	 */
	private void bindFavoriteForDetail() {
		favoriteButton = (Button) detailItemView.findViewById(R.id.add_favorite);
		refreshFavoriteState();
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String favoriteText = favoriteButton.getText().toString();
				if (getString(R.string.already_favorite).equals(favoriteText)) {
					dataService.delFavourite(resourceCode);
					Drawable drawable = getResources().getDrawable(
							R.drawable.nfvicon);
					favoriteButton.setCompoundDrawablesWithIntrinsicBounds(
							drawable, null, null, null);
					favoriteButton.setText(R.string.add_favorite);
				} else {
					if (assetInfo != null) {
						dataService.addFavourite(assetInfo, null);
						showFavorite();
					}
				}
			}
		});
	}

	/**
	 * Same toggle as bindFavoriteForDetail, but the favourite is added from assetListInfo, passed
	 * as the second argument.
	 */
	private void bindFavoriteForAsset() {
		favoriteButton = (Button) detailItemView.findViewById(R.id.add_favorite);
		refreshFavoriteState();
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String textfavorite = favoriteButton.getText().toString();
				if (getString(R.string.already_favorite).equals(textfavorite)) {
					dataService.delFavourite(resourceCode);
					Drawable drawable = getResources().getDrawable(
							R.drawable.nfvicon);
					favoriteButton.setCompoundDrawablesWithIntrinsicBounds(
							drawable, null, null, null);
					favoriteButton.setText(R.string.add_favorite);
				} else {
					if (assetListInfo != null) {
						dataService.addFavourite(null, assetListInfo);
						showFavorite();
					}

				}
			}
		});
	}

	/**
	 * A series starts at episode 0 through playEpisode. Any other program resets bookmark to 0, so
	 * it plays from the beginning even after a resume lookup.
	 */
	private void bindStartPlayForDetail() {
		Button playButton = (Button) detailItemView.findViewById(R.id.start_play);

		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (assetInfo != null) {
					if (type == 1) {
						playEpisode(0);
					} else {
						bookmark = 0;
						goToPlay(assetInfo.getAssetID(),
								assetInfo.getProviderID(),
								assetInfo.getResourceCode(),
								assetInfo.getAssetName(), 1);
					}
				} else {
					ToastUtil.show(context, "网络连接失败，请检查网络！");
				}

			}
		});
	}

	private void bindStartPlayForAsset() {
		Button playButton = (Button) detailItemView
				.findViewById(R.id.start_play);

		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (assetListInfo != null) {
					if (type == 1) {
						playEpisode(0);
					} else {
						bookmark = 0;
						goToPlay(assetListInfo.getAssetID(),
								assetListInfo.getProviderID(),
								assetListInfo.getResourceCode(),
								assetListInfo.getAssetName(), 1);
					}
				} else {
					ToastUtil.show(context, "网络连接失败，请检查网络！");
				}
			}
		});
	}

	/**
	 * Toggles the episode grid. Opening it needs episodeList, which onListLoaded fills
	 * asynchronously; until then clicks do nothing. Each opening builds a new ChapterAdapter
	 * marked at currentEpisode, and onRestart later updates that mark.
	 */
	private void toggleEpisodeGrid() {
		GridView grid = (GridView) detailItemView
				.findViewById(R.id.chaptersLayout);
		if (grid.getVisibility() == View.VISIBLE) {
			grid.setVisibility(View.GONE);
			anthologyButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.playicon, 0, 0, 0);
			return;
		}
		if (episodeList != null) {
			grid.setVisibility(View.VISIBLE);
			anthologyButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.playimage_up, 0, 0, 0);

			episodeAdapter = new ChapterAdapter(episodeList, context,
					currentEpisode);
			grid.setAdapter(episodeAdapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					playEpisode(position);
				}
			});
		}
	}

	/**
	 * Resume applies only to the episode that is already current. The lookup fills bookmark, but
	 * choosing another position resets it to 0 and makes that position current. Example: with
	 * currentEpisode 2 and 300 saved, tapping 2 resumes at 300, while tapping 4 starts at 0 and
	 * sets currentEpisode to 4. When currentEpisode is -1, every pick starts at 0.
	 */
	private void playEpisode(int position) {
		if (episodeList != null && episodeList.size() > 0) {
			AssetListInfo info = episodeList.get(position);
			String resourceCode = info.getResourceCode();
			getBookmarkTime(resourceCode);
			PlayUrlHelper.prefetchPlayUrl(resourceCode);
			if (currentEpisode != position) {
				bookmark = 0;
				currentEpisode = position;
			}
			// Episodes are played by resourceCode alone, with empty asset and provider ids.
			// goToPlay adds the series code as parentCode.
			goToPlay("", "", resourceCode, info.getAssetName(), 1);
		} else {
			ToastUtil.show(context, getResources()
					.getString(R.string.program_detail_play_btn));
			return;
		}
	}

	/**
	 * Passes bookmark as the start timecode, so callers set it first, either with getBookmarkTime
	 * or by resetting it to 0. For type 1 the activity's own resourceCode is added as parentCode,
	 * separate from the episode's resourceCode parameter.
	 */
	public void goToPlay(String assetId, String providerId,
			String resourceCode, String assertTitle, int playType) {
		Intent intent = new Intent(this, VideoPlayer.class);
		if (type == 1) {
			Log.d("test", "goToPlay ---> " + this.resourceCode);
			intent.putExtra("parentCode", this.resourceCode);
		}
		intent.putExtra("sourceType", 2);
		intent.putExtra("playType", playType);
		Bundle extra = new Bundle();
		extra.putSerializable("resourceCode", resourceCode);
		extra.putSerializable("assertTitle", assertTitle);
		extra.putSerializable("assetId", assetId);
		extra.putSerializable("providerId", providerId);
		extra.putSerializable("bookMark", bookmark);
		extra.putSerializable("type", type);
		extra.putSerializable("posterUrl", posterUrl);
		intent.putExtras(extra);
		startActivity(intent);
	}

	@Override
	public void onListLoaded(AssetListJson jsonObject, String error) {
		if (jsonObject == null || jsonObject.getRet() != 0) {
			Log.d(tag, "load program details fail.");
			return;
		}

		episodeList = jsonObject.getAssetList();
		if (episodeList == null || episodeList.size() <= 0)
			return;

		// Only the first episode's play URL is fetched ahead.
		PlayUrlHelper.prefetchPlayUrl(episodeList.get(0).getResourceCode());
		for (int i = 0; i < episodeList.size(); i++) {
			if (getBookmarkTime(episodeList.get(i).getResourceCode()) > 0) {
				currentEpisode = i;
				return;
			}
			currentEpisode = -1;
		}

	}

	@Override
	public void onRelatedLoaded(AssetListJson jsonObject) {
		if (jsonObject == null)
			return;

		if (jsonObject.getAssetList().size() <= 0)
			return;
		relativeList = jsonObject.getAssetList();
		if (relativeList == null || relativeList.size() <= 0) {
			return;
		} else {
			GridView relativeGrid = (GridView) relativeItemView
					.findViewById(R.id.program_relative);

			relativeGrid.setAdapter(new AssetGridAdapter2(relativeList,
					context, relativeImageFetcher));

			for (AssetListInfo assetInfo : relativeList) {
				ArrayList<Poster> infos = assetInfo.getPosterInfo();
				if (infos != null && infos.size() > 0) {
					Poster poster = infos.get(0);
					if (poster != null) {
						String imageUrl = poster.getLocalPath();
						// Paths are appended, not replaced. The list is only recreated when
						// initImageLoaders runs, so repeated loads add their paths again.
						localPosterPaths.add(imageUrl);
					}
				}
			}

			relativeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					AssetListInfo info = relativeList.get(arg2);
					if (info != null) {

						Intent intent = new Intent();
						// With SINGLE_TOP, if the target is this activity and it is on top, the
						// intent goes to onNewIntent of the same instance instead of starting a
						// new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.setAction(VodLoader.programDetailPackage);
						intent.putExtra("resourceCode", info.getResourceCode());
						// Only the code and poster path are sent, without mAssetListInfo, so this
						// screen takes the detail-request path for the chosen program.
						intent.putExtra("posterUrl", info.getPosterInfo().get(0).getLocalPath()); //把posterUrl传过来

						context.startActivity(intent);
					}
				}
			});
		}
	}

	@Override
	public void onDetailLoaded(AssetDetailJson jsonObject) {
		if (jsonObject == null || jsonObject.getRet() != 0) {
			if (!isNetworkAvailable(ProgramDetailActivity.this)) {
				networkUnavailableLayout.setVisibility(View.VISIBLE);
				contentPager.setVisibility(View.GONE);
				hintText.setText(R.string.no_net_work);
			} else {
				Log.d(tag, "load program details fail.");
				networkUnavailableLayout.setVisibility(View.VISIBLE);
				contentPager.setVisibility(View.GONE);
				hintText.setText(R.string.request_net_work_timeout);
			}

			return;
		} else {
			assetInfo = jsonObject.getAssetInfo();
			Log.i(tag, "mAssetInfo****************==" + assetInfo);
			if (assetInfo != null) {
				type = assetInfo.getType();
				if (type == 1) {
					presenter.loadAssetList(assetInfo.getResourceCode());
					showAnthologyButton();
				} else {

					bindContinueForDetail();
					PlayUrlHelper
							.prefetchPlayUrl(assetInfo.getResourceCode());
				}
				bindAssetInfo();
			} else {
				Log.d(tag, "load program details fail.");
				ToastUtil.show(context, "找不到此视频，请观看其他视频!");
			}
			// Reached whenever ret is 0, including when assetInfo is null, so the pager is shown
			// in that case too.
			contentPager.setVisibility(View.VISIBLE);
			networkUnavailableLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Fills the detail page from the intent's AssetListInfo. Each CustomTextView first gets its
	 * label resource, then the value is appended.
	 */
	private void bindListInfo() {
		InvertedImageView posterImageView = (InvertedImageView) detailItemView
				.findViewById(R.id.poster);
		posterFetcher.loadImage(posterUrl, posterImageView);
		detailText.setText(assetListInfo.getAssetName());
		directorView = (CustomTextView) detailItemView
				.findViewById(R.id.pro_director);
		directorView.setText(R.string.program_director);
		directorView.appendText(assetListInfo.getDirector());
		CustomTextView leadActor = (CustomTextView) detailItemView
				.findViewById(R.id.pro_major);
		String actor = assetListInfo.getLeadingActor();
		leadActor.setText(R.string.program_major);
		leadActor.appendText(actor);
		// This local shadows the type field, hence this.type in the duration check below.
		CustomTextView type = (CustomTextView) detailItemView
				.findViewById(R.id.pro_type);
		String typeLead = assetListInfo.getAssetTypes();
		type.setText(R.string.program_type);
		if (typeLead != null) {
			type.appendText(typeLead);
		} else {
			type.appendText(getResources().getString(R.string.deflut_language));
		}

		// 字幕
		CustomTextView language = (CustomTextView) detailItemView
				.findViewById(R.id.language);
		language.setText(getString(R.string.language));
		if (TextUtils.isEmpty(assetListInfo.getCaptionName())) {
			language.appendText(" " + getString(R.string.deflut_language));
		} else {
			language.appendText(assetListInfo.getCaptionName());
		}

		TextView durationView = (CustomTextView) detailItemView
				.findViewById(R.id.pro_duration);
		// The duration row is shown only for type 0; PlayUrlHelper.formatDuration turns the play
		// time into text.
		if (this.type == 0) {
			durationView.setText(R.string.program_duration);
			durationView.append(""
					+ PlayUrlHelper.formatDuration(assetListInfo.getPlayTime()));
		} else {
			durationView.setVisibility(View.GONE);
		}
		CustomTextView playCount = (CustomTextView) detailItemView
				.findViewById(R.id.play_count);
		if (!TextUtils.isEmpty(String.valueOf(assetListInfo.getPlayCount()))) {
			playCount.setText(getString(R.string.play_count)
					+ String.valueOf(assetListInfo.getPlayCount()));
		}
		CustomTextView intro = (CustomTextView) detailItemView
				.findViewById(R.id.program_detail_intro);
		if (assetListInfo.getSummaryLong() != null
				&& assetListInfo.getSummaryLong().length() > 0) {
			String content = assetListInfo.getSummaryLong();
			// Summaries over 130 characters are cut to their first 100 plus six dots. A
			// 150-character text shows 100 characters and "......", while a 120-character text is
			// shown whole.
			if (content.length() > 130) {
				String shortContent = content.substring(0, 100);
				intro.setText(shortContent + "......");
			} else {
				intro.setText(content);
			}
		} else {
			intro.setText(getString(R.string.deflut_hot));
		}

	}

	/**
	 * Same layout fill as bindListInfo, but from the fetched AssetInfo. If no posterUrl came with
	 * the intent, the poster is loaded from the first poster's local path, which is then kept in
	 * posterUrl for goToPlay.
	 */
	private void bindAssetInfo() {
		if (posterUrl == null) {
			ArrayList<Poster> posters = assetInfo.getPosterInfo();
			if (posters != null && posters.size() > 0) {
				Poster poster = posters.get(0);
				if (poster != null) {
					posterUrl = poster.getLocalPath();
					posterFetcher.loadImage(posterUrl, posterView);
				}
			}
		}
		detailText.setText(assetInfo.getAssetName());
		CustomTextView directorView = (CustomTextView) detailItemView
				.findViewById(R.id.pro_director);
		directorView.setText(R.string.program_director);
		directorView.appendText(assetInfo.getDirector());
		CustomTextView leadActor = (CustomTextView) detailItemView
				.findViewById(R.id.pro_major);
		String actor = assetInfo.getLeadingActor();
		leadActor.setText(R.string.program_major);
		leadActor.appendText(actor);
		CustomTextView type = (CustomTextView) detailItemView
				.findViewById(R.id.pro_type);
		String typeLead = assetInfo.getAssetTypes();
		type.setText(R.string.program_type);
		type.appendText(typeLead);
		// 字幕
		CustomTextView language = (CustomTextView) detailItemView
				.findViewById(R.id.language);
		language.setText(getString(R.string.language));
		if (TextUtils.isEmpty(assetInfo.getCaptionName())) {
			language.appendText(" " + getString(R.string.deflut_language));
		} else {
			language.appendText(assetInfo.getCaptionName());
		}
		TextView durationView = (CustomTextView) detailItemView
				.findViewById(R.id.pro_duration);
		if (this.type == 0) {
			durationView.setText(R.string.program_duration);
			durationView.append("" + PlayUrlHelper.formatDuration((assetInfo.getPlayTime())));
		} else {
			durationView.setVisibility(View.GONE);
		}
		CustomTextView playCount = (CustomTextView) detailItemView
				.findViewById(R.id.play_count);
		if (!TextUtils.isEmpty(String.valueOf(assetInfo.getPlayCount()))) {
			playCount.setText(getString(R.string.play_count)
					+ String.valueOf(assetInfo.getPlayCount()));
		}
		CustomTextView intro = (CustomTextView) detailItemView
				.findViewById(R.id.program_detail_intro);
		if (assetInfo.getSummaryLong() != null
				&& assetInfo.getSummaryLong().length() > 0) {
			String content = assetInfo.getSummaryLong();
			if (content.length() > 130) {
				String shortContent = content.substring(0, 100);
				intro.setText(shortContent + "......");
			} else {
				intro.setText(content);
			}
		} else {
			intro.setText(getString(R.string.deflut_hot));
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent() makes later getIntent() calls return this intent. Only resourceCode,
		// posterUrl and assetListInfo are re-read; type keeps the value from the earlier intent.
		setIntent(intent);
		resourceCode = intent.getStringExtra("resourceCode");
		posterUrl = intent.getStringExtra("posterUrl");
		assetListInfo = (AssetListInfo) intent
				.getSerializableExtra("mAssetListInfo");
		// Rebuilds the fetchers, loader, layout and pager for the new program.
		initImageLoaders();
		findRefreshViews();
	}

	/**
	 * Recreates the poster path lists, creates both image fetchers on one shared cache, and
	 * creates a new VodDataLoader wired to this activity. Only then does it set the layout and run
	 * initViews, because the pager page that initViews installs uses the loader and the fetchers.
	 */
	protected void initImageLoaders() {
		localPosterPaths = new ArrayList<String>();
		posterPaths = new ArrayList<String>();
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				"video_image_cache");
		relativeImageFetcher = new ImageFetcher(this, 105);
		posterFetcher = new ImageFetcher(this, 105);
		// Only the related fetcher gets the adapter, which serves paths from localPosterPaths.
		relativeImageFetcher.setAdapter(imageAdapter);
		relativeImageFetcher.setLoadingImage(R.drawable.video_list_default_bg);
		// Both fetchers ask findOrCreateCache with the same parameters.
		relativeImageFetcher.setImageCache(ImageCache.findOrCreateCache(this,
				cacheParams));
		posterFetcher.setLoadingImage(R.drawable.video_list_default_bg);
		posterFetcher.setImageCache(ImageCache.findOrCreateCache(this,
				cacheParams));
		posterPaths.add(posterUrl);

		presenter = new VodDataLoader();
		presenter.setDetailListener(this);
		presenter.setRelatedListener(this);
		presenter.setListListener(this);
		setContentView(R.layout.program_detail_layout);
		initViews();
		bindBackButton();
		// Runs after setContentView so the root view is looked up in the new layout.
		DeviceCommon.applyWallpaper(this,
				findViewById(R.id.program_detail_home));
	}

	/**
	 * Reads localPosterPaths at call time, so it follows the list created by the latest
	 * initImageLoaders call and filled by onRelatedLoaded.
	 */
	public ImageWorker.ImageWorkerAdapter imageAdapter = new ImageWorker.ImageWorkerAdapter() {

		@Override
		public Object getItem(int position) {
			return localPosterPaths.get(position);
		}

		@Override
		public int getSize() {
			return localPosterPaths.size();
		}
	};

}
