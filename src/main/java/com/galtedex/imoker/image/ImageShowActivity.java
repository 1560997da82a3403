/*
 * Full-screen pager over a list of image URIs from the intent, which can also push the current
 * image to a DLNA renderer. initViews reads the extras, builds the ViewPager and an ImageFetcher
 * over uris, and keeps currentIndex in step with the pager. While both connected and rendering are
 * true, each page change calls playItem, which sets up the shared controller on first use and
 * sends "play". The connection state changes through the switch button, through Renderreceiver
 * broadcasts (renderer chosen, fling direction) and through onEvent, and it is mirrored into
 * MyApplication.debugMode. A two-step guide overlay is shown until "isImageFirst" is stored.
 */
package com.galtedex.imoker.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.media.MediaImage;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.MediaController;

import unnamed.DeviceCommon;
import unnamed.RendererActionPoster;
import unnamed.DlnaManager;
import unnamed.DlnaMediaUtil;
import unnamed.PlayInfo;
import unnamed.WifiConnectUtil;

/**
 * 浏览图片activity.<br/>
 * 包含DLNA基础代码.
 * 
 * @Class ImageShowActivity
 * 
 */

public class ImageShowActivity extends FragmentActivity implements
		View.OnClickListener {
	/** 当前页 */
	private int currentIndex;
	/** 属性 */
	private List<MediaImage> mediaImages;
	/** 图片list */
	private ArrayList<String> uris;
	/** 图片总数 */
	private int pageCount;
	/** DLNA 设备 */
	private Device renderDevice;
	/** dlna 渲染器 */
	private RendererActionPoster renderController;
	/** dlna 控制器 */
	private MediaController mediaController;
	/** 页面中部显示状态的文字 */
	private TextView stateText;
	/** DLNA 设备 是否已连接 */
	private boolean connected = false;
	/**
	 * True once initController has run. playItem uses it to initialise lazily, and initViews sets
	 * it when re-entered with back_to_control_tag.
	 */
	private boolean controllerReady = false;
	/** 是否已选择渲染设备 */
	private boolean rendering = false;
	/** 是否显示控制条 */
	private boolean controlsVisible = true;
	/** adapter */
	private ImageWorker.ImageWorkerAdapter adapter = new ImageWorker.ImageWorkerAdapter() {
		@Override
		public Object getItem(int num) {
			return uris.get(num);
		}

		@Override
		public int getSize() {
			return uris.size();
		}
	};
	/** 上边条动画对象,下入 */
	private Animation upInAnim, downInAnim;
	/** 上边条动画对象,下出 */
	private Animation upOutAnim, downOutAnim;
	/** viewPager,画廊 */
	private ViewPager viewPager;
	/** 上边条 布局 */
	private RelativeLayout titleArea;
	/** 下边条 布局 */
	private RelativeLayout controlView;
	/** 播放，按钮 */
	private ImageButton playButton;
	/** 播放下一张，按钮 */
	private ImageButton nextButton;
	/** 播放上一张，按钮 */
	private ImageButton lastButton;
	/** 上一页按钮 */
	private Button backButton;
	/** DLNA 按钮 */
	private ImageButton dlnaButton;
	/** 切换, 连接/解除 按钮 */
	private ImageButton switchButton;
	/** 图片处理帮助对象 */
	private ImageResizer imageFetcher;
	/** Renderreceiver's instance */
	private Renderreceiver renderReceiver;
	/** 引导页布局 */
	private RelativeLayout guideLayer;
	/** 引导页，左侧图 */
	private ImageView guideOneImage, guideTwoImage;
	/** 引导页，右侧按钮,1,2 */
	private Button guideOneButton, guideTwoButton;
	/**
	 * Static, so the guide step reached is shared by every instance for the life of the process.
	 */
	private static int guideStep = 0;
	private SharedPreferences preferences;
	private static final String TAG = ImageShowActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.image_show_activity);

		upInAnim = AnimationUtils.loadAnimation(this, R.anim.up_in);
		upOutAnim = AnimationUtils.loadAnimation(this, R.anim.up_out);
		downInAnim = AnimationUtils.loadAnimation(this, R.anim.down_in);
		downOutAnim = AnimationUtils.loadAnimation(this, R.anim.down_out);

		// Runs before the receiver is registered, so the views and lists its handlers touch
		// already exist when a broadcast arrives.
		initViews();

		renderReceiver = new Renderreceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galtedex.easyshare.render");
		intentFilter.addAction("com.solide.photoview.SViewPager.touch");
		intentFilter.addAction("com.solide.photoview.SViewPager.fling");
		// One action is a renderer choice and two are photo-view gestures; the receiver is
		// unregistered in onDestroy.
		registerReceiver(renderReceiver, intentFilter);

		guideLayer = (RelativeLayout) this.findViewById(R.id.guide_content);
		guideLayer.setOnClickListener(this);
		guideOneImage = (ImageView) this.findViewById(R.id.guide_one_left);
		guideOneButton = (Button) this.findViewById(R.id.guide_one_right);
		guideOneButton.setOnClickListener(this);
		guideTwoImage = (ImageView) this.findViewById(R.id.guide_two_left);
		guideTwoButton = (Button) this.findViewById(R.id.guide_two_right);
		guideTwoButton.setOnClickListener(this);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// With the default false, the guide shows until a guide click commits true.
		if (!preferences.getBoolean("isImageFirst", false)) {
			guideLayer.setVisibility(View.VISIBLE);
		}
		// Registration routes string events to onEvent; onDestroy unregisters.
		MyApplication.eventBus.register(this);
	}

	private void initViews() {
		Intent intent = getIntent();
		uris = intent.getStringArrayListExtra("show_uriList");
		mediaImages = intent.getParcelableArrayListExtra("image_media_tag");
		currentIndex = intent.getIntExtra("show_current", 0);
		// Re-entry in the connected state sets the flags and the controller now, but markConnected
		// waits until switchButton has been looked up below, because it changes that button's
		// image.
		if (intent.getBooleanExtra("back_to_control_tag", false)) {
			connected = true;
			controllerReady = true;
			initController();
		}

		playButton = (ImageButton) findViewById(R.id.play);
		playButton.setOnClickListener(this);
		nextButton = (ImageButton) findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		lastButton = (ImageButton) findViewById(R.id.last);
		lastButton.setOnClickListener(this);

		dlnaButton = (ImageButton) findViewById(R.id.btn_dlna);
		dlnaButton.setOnClickListener(this);

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		switchButton = (ImageButton) findViewById(R.id.btn_switch);
		switchButton.setOnClickListener(this);
		// A renderer already chosen for the app makes rendering true, but connected stays false
		// until the user connects.
		if (MyApplication.upnpDevice != null) {
			renderDevice = MyApplication.upnpDevice;
			rendering = true;
			dlnaButton.setImageResource(R.drawable.button_render_list);
		}

		stateText = (TextView) this.findViewById(R.id.content_state);

		// Reads uris.size() directly, so it is correct even before pageCount is set; index 2 of 10
		// shows "3/10".
		updatePageText();
		titleArea = (RelativeLayout) this.findViewById(R.id.title_area);
		controlView = (RelativeLayout) this.findViewById(R.id.controll_view);
		// Fixed at entry; nextPage bounds against it.
		pageCount = uris.size();
		viewPager = (ViewPager) this.findViewById(R.id.pager);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("browser_image_cache");
		imageFetcher = new ImageFetcher(this, 360);
		imageFetcher.setAdapter(adapter);
		imageFetcher.setLoadingImage(R.drawable.empty_photo);
		imageFetcher.setImageCache(ImageCache.findOrCreateCache(this,
				cacheParams));

		viewPager.setAdapter(new PagerImageAdapter(uris));
		// Set before the listener is attached, so opening at an index does not fire onPageSelected
		// or start playback.
		viewPager.setCurrentItem(currentIndex);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				// Both flags are needed: browsing while disconnected, or with no renderer chosen,
				// sends nothing.
				if (connected && rendering) {
					playItem(position);
				}
				updatePageText();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.i(TAG, "onPageScrollStateChanged-->" + arg0);
			}
		});

		if (intent.getBooleanExtra("back_to_control_tag", false)) {
			markConnected();
		}
	}

	private void showControls() {
		titleArea.setVisibility(View.VISIBLE);
		titleArea.startAnimation(upInAnim);
		controlView.setVisibility(View.VISIBLE);
		controlView.startAnimation(downInAnim);
	}

	private void hideControls() {
		titleArea.setVisibility(View.INVISIBLE);
		titleArea.startAnimation(upOutAnim);
		controlView.setVisibility(View.INVISIBLE);
		controlView.startAnimation(downOutAnim);
	}

	/**
	 * 显示当前页
	 */
	private void updatePageText() {
		// Shows a 1-based position: currentIndex 0 with 5 images shows "1/5".
		stateText.setText((currentIndex + 1) + "/" + uris.size());
	}

	/**
	 * 停止dlna渲染
	 */
	private void stopRender() {
		// Sends "stop" to the chosen device, then clears the result callback.
		renderController.sendCommand("stop", renderDevice);
		renderController.setListener((RendererActionPoster.ResultCallback) null);
	}

	/**
	 * With a renderer already chosen it connects and plays at once. Otherwise it only starts
	 * device selection and connected stays false; the render broadcast completes the connection.
	 */
	private void connectRender() {
		if (rendering) {
			markConnected();
			playItem(currentIndex);
		} else {
			if (MyApplication.remoteDevice != null) {
				DeviceCommon.selectDlanDevice(MyApplication.remoteDevice, this);
			} else {
				DlnaMediaUtil.showFragment(this, 0, getFragmentManager());
			}
		}
	}

	private void markConnected() {
		connected = true;
		switchButton.setImageResource(R.drawable.button_connect_render);
		// The global flag is what ChildGridActivity checks in onResume to show its control button.
		MyApplication.debugMode = true;
	}

	private void markDisconnected() {
		connected = false;
		switchButton.setImageResource(R.drawable.button_disc_render);
		MyApplication.debugMode = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onstop, save state");
		// Only a connected session publishes its list and position to MyApplication.currentMedia.
		if (connected) {
			PlayInfo mInfo = new PlayInfo();
			mInfo.currentIndex = currentIndex;
			mInfo.mediaList = mediaImages;
			mInfo.mediaType = 1;
			mInfo.uriList = uris;

			MyApplication.currentMedia = mInfo;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy, onDestroy onDestroy");
		if (renderReceiver != null) {
			// The receiver, the controller's dialogs and resources, and the image memory cache are
			// each released only if they were created.
			unregisterReceiver(renderReceiver);
		}
		if (renderController != null) {
			renderController.dismissDialogs();
			renderController.release();
		}
		if (imageFetcher != null) {
			imageFetcher.getImageCache().clearMemoryCahce();
		}

		MyApplication.eventBus.unregister(this);
	}

	/**
	 * 下一页
	 */
	private void nextPage() {
		// With pageCount 5 and currentIndex 4, nothing moves. Otherwise setCurrentItem fires
		// onPageSelected, which sets currentIndex again and may play.
		if (currentIndex + 1 < pageCount) {
			currentIndex++;
			viewPager.setCurrentItem(currentIndex);
		}
	}

	/**
	 * 上一页
	 */
	private void previousPage() {
		if (currentIndex - 1 >= 0) {
			currentIndex--;
			viewPager.setCurrentItem(currentIndex);
		}
	}

	/**
	 * Binds the controller from the DlnaManager singleton to the RendererActionPoster singleton,
	 * with this activity as its context.
	 */
	private void initController() {
		mediaController = DlnaManager.getInstance().getController();

		renderController = RendererActionPoster.getInstance();
		renderController.setContext(ImageShowActivity.this);
		renderController.setController(mediaController);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_content:
			// Tapping the overlay follows the same two steps as the guide buttons: the first tap
			// shows part two, the second hides it and stores the flag.
			if (guideStep == 0) {
				guideStep++;
				guideOneImage.setVisibility(View.GONE);
				guideOneButton.setVisibility(View.GONE);
				guideTwoImage.setVisibility(View.VISIBLE);
				guideTwoButton.setVisibility(View.VISIBLE);
			} else if (guideStep == 1) {
				guideLayer.setVisibility(View.GONE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isImageFirst", true);
				editor.commit();
			}
			break;
		case R.id.guide_one_right:
			guideOneImage.setVisibility(View.GONE);
			guideOneButton.setVisibility(View.GONE);
			guideTwoImage.setVisibility(View.VISIBLE);
			guideTwoButton.setVisibility(View.VISIBLE);
			break;
		case R.id.guide_two_right:
			guideLayer.setVisibility(View.GONE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isImageFirst", true);
			editor.commit();
			break;
		case R.id.back:
			onBackPressed();
			break;
		case R.id.btn_dlna:
			// Always opens the device picker and starts a search, whatever the connection state.
			DlnaMediaUtil.showFragment(this, 0, getFragmentManager());
			DlnaMediaUtil.triggerSearch();
			break;
		case R.id.play:
			if (connected && rendering) {
				playItem(currentIndex);
			}
			break;
		case R.id.next:
			nextPage();
			break;
		case R.id.last:
			previousPage();
			break;
		case R.id.btn_switch:
			// Toggles the connection; disconnecting stops the renderer only if one had been
			// chosen.
			if (connected) {
				markDisconnected();
				if (rendering) {
					stopRender();
				}
			} else {
				connectRender();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Resolves uris[position] to an HTTP URL and does nothing when that resolves to null. The DIDL
	 * metadata, with class object.item.imageItem and protocol info from the file extension, is set
	 * on mediaController before "play" is sent.
	 */
	private void playItem(int position) {
		if (!controllerReady) {
			controllerReady = true;
			initController();
		}
		String httpUrl = DlnaMediaUtil.resolveUrl((String) uris.get(position));
		Log.i(TAG, "contentItems.get(index)" + (String) uris.get(position) + "--httpUrl-->" + httpUrl);
		if (httpUrl != null) {
			String metaData = DlnaMediaUtil.buildDidlItem("", httpUrl, "object.item.imageItem",
					DlnaMediaUtil.buildProtocolInfo("image", DlnaMediaUtil.getFileExtension(httpUrl)));
			mediaController.setMetadata(metaData);

			renderController.sendCommand("play", renderDevice, httpUrl);
			renderController.setListener((RendererActionPoster.ResultCallback) null);
		}
	}

	/** 自定义adapter */
	class PagerImageAdapter extends PagerAdapter {
		/**
		 * Pages are inflated fresh in instantiateItem and removed in destroyItem; nothing is
		 * recycled.
		 */
		private ArrayList<String> uris;
		private LayoutInflater inflater;

		PagerImageAdapter(ArrayList<String> uris) {
			this.uris = uris;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return uris.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated with attachToRoot false so the page can be added at index 0 below.
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			imageFetcher.loadImage(position, imageView);
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state to restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Handles the three registered actions, comparing action names without regard to case.
	 */
	public class Renderreceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if ("com.galtedex.easyshare.render".equalsIgnoreCase(arg1
					.getAction())) {
				// Reads the renderer chosen app-wide at the moment of receipt; if none is set, it
				// only shows a toast.
				renderDevice = MyApplication.upnpDevice;
				if (renderDevice == null) {
					Toast.makeText(ImageShowActivity.this,
							getString(R.string.dlna_not_open), Toast.LENGTH_SHORT)
							.show();
				} else {
					rendering = true;
					dlnaButton.setImageResource(R.drawable.button_render_list);

					markConnected();
					playItem(currentIndex);
				}
			} else if ("com.solide.photoview.SViewPager.touch".equalsIgnoreCase(arg1.getAction())) {
				// Each touch flips the title and control bars, with controlsVisible tracking the
				// current state.
				if (controlsVisible) {
					hideControls();
					controlsVisible = false;
				} else {
					showControls();
					controlsVisible = true;
				}
			} else if ("com.solide.photoview.SViewPager.fling".equalsIgnoreCase(arg1.getAction())) {
				Bundle data = arg1.getExtras();
				// "1" connects when disconnected, "0" disconnects and stops playback when
				// connected, and any other value is ignored.
				String action = data.getString("FLING_ACTION_DIR");
				if (action.equals("1")) {// 连接vid设备
					if (!connected) {
						connectRender();
					}
				} else if (action.equals("0")) {// 断开设备
					if (connected) {
						markDisconnected();
						if (rendering) {
							stopRender();
						}
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}
	
	/**
	 * Acts only on the "eventbus_type_erweima_start" event while MyApplication.erweimaType is 2,
	 * passing the eight stored erweima arguments to WifiConnectUtil.
	 */
	public void onEvent(String type) {
		if ("eventbus_type_erweima_start".equals(type) && MyApplication.erweimaType == 2) {
			WifiConnectUtil.connectDeviceWithErweima(this, MyApplication.erweimaArg1, MyApplication.erweimaArg2, MyApplication.erweimaArg3, MyApplication.erweimaArg4, MyApplication.erweimaArg5, MyApplication.erweimaArg6, MyApplication.erweimaArg7, MyApplication.erweimaArg8);
		}
	}
}
