/*
 * Shows a playlist of image URLs, which must be set through setPlaylist before launch, as a
 * full-size viewer above a Gallery strip of thumbnails. Every selection, whether from touch,
 * D-pad, the slideshow timer or the starting index, cancels any decode in progress and asks the
 * BitmapPreloader thread to load that index. The preloader keeps decoded previous, current and
 * next bitmaps and hands each one to the UI thread, waiting until it has been shown. A
 * ThumbnailThread with its own Looper fills a list of per-index maps with scaled thumbnails and
 * posts REFRESH_ADAPTER so the Adapter redraws. Taps and Enter switch between full-screen mode and
 * a half-height mode with the gallery and info; on close, the activity returns currentIndex minus
 * the starting index as its result code.
 */
package com.galtedex.mobiledlna;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.cybergarage.upnp.control.ActionListener;

import com.galtedex.imoker.R;

import unnamed.DlnaManager;
import unnamed.ImageLoader2;

public class ImageGalleryWindow extends Activity{
	
	/**
	 * Read from the preference "isAutoPlayWhenFullscreen", which defaults to true; when set, the
	 * slideshow starts on creation and whenever full-screen mode is entered.
	 */
	private boolean autoPlay;
	/**
	 * Slideshow period, parsed from the string preference "intervalTime" (default "20");
	 * Timer.schedule throws IllegalArgumentException if this is 0, because the period must be
	 * positive.
	 */
	private int intervalSeconds;
	/**
	 * Set by D-pad navigation so that the next timer tick is swallowed instead of advancing again
	 * right after a manual step; cleared by that tick and by startSlideshow.
	 */
	private boolean skipNextSlide;
	
	/**
	 * Static and shared with the caller of setPlaylist; index-aligned with imageNames and with
	 * imageUrlThumbnailBitmapList.
	 */
	private static ArrayList<String> imageUrls;
	private static ArrayList<String> imageNames;
	
	private ProgressBar mProgressBar;
	
	private ImageSwitcher imageSwitcher;		
	private Gallery gallery;		
	private MessageHandler uiHandler;
	
	private AnimationHolder ats;
	/**
	 * Last drawable built by showBitmap; AnimationEndListener copies it into backgroundView when a
	 * transition ends.
	 */
	private Drawable currentDrawable;
	
	private BitmapPreloader preloader;
	
	/**
	 * Holds one map per playlist entry, created by ThumbnailThread; a map holds KEY_BITMAP and
	 * KEY_URL once loaded and is cleared when it leaves the thumbnail window. The gallery's item
	 * count is this list's size, so the strip stays empty until that thread has filled it.
	 */
	private ArrayList<Map<String, Object>> imageUrlThumbnailBitmapList;
	
	private int currentIndex;
	/**
	 * Kept so that closeWithResult can report how far the selection moved.
	 */
	private int initialIndex;
	/**
	 * Compared by prefix with the URL in device events from DlnaManager.
	 */
	private String sourceFilePath;
	
	private TextView tvImageName;
	private TextView tvImageResolution;
	private TextView tvImageCurrentIndex;
	private int iScreenWidth;
	private int iScreenHeight;
	/**
	 * Thumbnails are a quarter of the screen width at a 4:3 ratio; for example, a 1280-pixel-wide
	 * screen gives 320x240.
	 */
	private int iThumbWidth;
	private int iThumbHeight;
	
	private ActionListener bgListener;
	
	/**
	 * Volatile because both worker loops poll it to stop; set in onDestroy and on Back.
	 */
	private volatile boolean finishing;
	/**
	 * Created on ThumbnailThread's looper, so it stays null until that thread runs; onDestroy
	 * nulls it after quitting the looper.
	 */
	private Handler thumbnailHandler;
	private ThumbnailThread thumbnailThread;
	private DlnaManager.DlanListener deviceListener;

	private Adapter adapter;
	
	private Timer slideTimer;
	private TimerTask slideTask;
	
	private ImageView backgroundView;
	
	/**
	 * Static flag that is true from onCreate until closeWithResult.
	 */
	public static boolean galleryActive = false;
	
	/**
	 * Size bounds passed to ImageLoader2 for both full-size and thumbnail decodes.
	 */
	private final int MAX_DECODE_WIDTH = 2560;
	private final int MAX_DECODE_HEIGHT = 1440;
	
	private final int STATUS_VALUE_IDLE = 1;
	private final int STATUS_VALUE_BUSY = 2;
	
	/**
	 * Used as the "what" of thumbnail request messages; the thumbnail handler checks
	 * hasMessages(0) to abandon a loading loop once a newer request is queued.
	 */
	private final int POSITION_0 = 0;
	private final String KEY_BITMAP = "bitmap";
	private final String KEY_URL = "url";
	
	/**
	 * True in full-screen mode, where the gallery and info views are hidden; the activity starts
	 * in this mode, and toggleFullscreen flips it.
	 */
	private boolean infoVisible = true;
	/**
	 * Set once the gallery's first report of position 0 has been redirected to the requested start
	 * index.
	 */
	private boolean initialSelectionDone = false;  
	private static final int REFRESH_ADAPTER = 1;
	private static final int SHOW_NEXT_IMAGE = 2;

	private static final int REQUEST_SETTING = 0;
	
	private final int BITMAP_PREVIOUS = 1;
	private final int BITMAP_CURRENT = 2;
	
	/**
	 * Set when a selection came from a slideshow tick, so that showBitmap plays a transition
	 * instead of swapping the image directly.
	 */
	private boolean animatePending = false;
	
	/**
	 * Set while ImageWindowSetting is in front, so that the onPause it causes does not close this
	 * activity.
	 */
	private boolean settingsOpen = false;
	
	/**
	 * Set by the SHOW_NEXT_IMAGE handler just before showNext, so onItemSelected can tell
	 * timer-driven selections from manual ones.
	 */
	private boolean autoAdvancing = false;
	
	/**
	 * Written by rememberBitmap after an animated display, and reset to null when the preloader
	 * decodes from scratch.
	 */
	private Bitmap currentBitmap = null;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
        // Needs the launching intent to carry the extras "focusIndex" and "filePath"; getInt
        // returns 0 when the key is absent.
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.imagegallerywindow);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        ImageLoader2.init(this);
        iScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		iScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		iThumbWidth = iScreenWidth/4;
		iThumbHeight = (int) (0.75 * iThumbWidth);
		galleryActive = true;
		
		Log.d("HomePlayer", "re set action listener in ImageGalleryWindow");
		Bundle localBundle = getIntent().getExtras();		
		currentIndex = localBundle.getInt("focusIndex");
		initialIndex = currentIndex;
		sourceFilePath = localBundle.getString("filePath");
		tvImageName = (TextView) findViewById(R.id.ImageName);
		tvImageResolution = (TextView) findViewById(R.id.ImageResolution);
		tvImageCurrentIndex = (TextView) findViewById(R.id.ImageIndex);
		imageUrlThumbnailBitmapList = new ArrayList<Map<String, Object>>();
		mProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
		// The progress bar stays visible until showRunnable displays the first full-size image.
		mProgressBar.setVisibility(View.VISIBLE);	
		tvImageName.setVisibility(View.INVISIBLE);
		tvImageResolution.setVisibility(View.INVISIBLE);
		tvImageCurrentIndex.setVisibility(View.INVISIBLE);
		imageSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
		imageSwitcher.setFactory(new ViewSwitcher.ViewFactory()
        { 
            @Override
            public View makeView() { 
                ImageView cImageView = new ImageView(ImageGalleryWindow.this); 
                cImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE); 
                cImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
                return cImageView; 
            }
        });
		imageSwitcher.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View toast)
			{ 
				Log.d("HomePlayer", "ImageGallleryWindow will finish");
				toggleFullscreen();
			}
		});
		
		backgroundView = (ImageView) findViewById(R.id.AnimationBackground);
		// backgroundView sits behind the switcher and keeps the previously shown image, so during
		// a fade the old picture stays visible under the new one.
		backgroundView.setBackgroundDrawable(null);
		backgroundView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		TouchListener localTouchListener = new TouchListener();
		imageSwitcher.setOnTouchListener(localTouchListener);
		
		gallery = (Gallery) findViewById(R.id.gallery);
	    adapter = new Adapter(this);
	    gallery.setAdapter(adapter);
	    gallery.setFocusable(true);
	    // Selection callbacks fire only once a fling settles, so the preloader is not asked to
	    // decode every item the strip passes over.
	    gallery.setCallbackDuringFling(false);
	    
	    gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        { 
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            { 
            	Log.d("HomePlayer", "onItemSelected  arg1="+arg1+", arg2 "+arg2+", arg3 "+arg3);
            	// the gallery first reports position 0, so jump to the requested start index once
            	if (!initialSelectionDone && (arg2 == 0)) {
            		initialSelectionDone = true;
            		// When the start index is 0, this falls through and loads position 0 like any
            		// other selection.
            		if (currentIndex != 0) {
            			gallery.setSelection(currentIndex);
            			Log.v("HomePlayer", "reset gallery index + " +String.valueOf(currentIndex));
            			return;
            		}
            		
            	}
            	// Stops a transition that is still running, so the next image does not start
            	// inside a half-finished animation.
            	if (!ats.isFinished()) {
            		Log.e("HomePlayer", "cancel animation");
            		ats.cancelAnimation();
            	}
            	
            	// A timer-driven selection clears the flag and requests a transition. A manual one
            	// turns animation off, restarts the slideshow timer in full-screen mode so that
            	// the next tick comes a full interval later, and clears the background copy.
            	if (autoAdvancing) {
            		autoAdvancing = false;
            		animatePending = true;
            	} else {
            		animatePending = false;
            		imageSwitcher.clearAnimation();
            		if (infoVisible) {
            			if (autoPlay) {
            				startSlideshow();
            			}
            		} 
                	backgroundView.setImageDrawable(null);
            	}
            	currentIndex= arg2;            	
            	// The running decode is cancelled first, so that decodeAt returns null, the
            	// preloader loop goes back to polling and picks up this new index without
            	// finishing a stale image.
            	preloader.cancelDecode();
            	preloader.requestLoad(currentIndex);
            } 
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            	
            }
        });
	    
	    View.OnKeyListener localKeyListenerSwitcher = new View.OnKeyListener()
        { 
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            { 
            	Log.d("HomePlayer", "onKey called gallery.setOnKeyListener");
                // Acts only on the key release of Enter; every other key returns false and reaches
                // onKeyDown.
                if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    	toggleFullscreen();
                    	return true;
					}
				}
                return false;
            }

        };    
        imageSwitcher.setOnKeyListener(localKeyListenerSwitcher);
        // Keeping the switcher non-focusable sends key events to the gallery and its listener.
        imageSwitcher.setFocusable(false);
        
        View.OnKeyListener localKeyListener = new View.OnKeyListener()
        { 
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            { 
            	Log.d("HomePlayer", "onKey called gallery.setOnKeyListener");
                if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    	toggleFullscreen();
                    	return true;
					}
				}
                return false;
            }

        };
        gallery.setOnKeyListener(localKeyListener);
        gallery.setFocusable(true);
        gallery.setSelection(currentIndex, true);
        gallery.setAddStatesFromChildren(true);
        
        Log.v("HomePlayer", "gallery height is " +gallery.getLayoutParams().height);
        Log.v("HomePlayer", "gallery width is " +gallery.getLayoutParams().width);
        
        finishing = false;
        uiHandler = new MessageHandler();
        thumbnailThread = new ThumbnailThread();
        // Builds the thumbnail map list; the Adapter has nothing to show until this thread has
        // added the maps.
        thumbnailThread.start();
        
        deviceListener = new DlnaManager.DlanListener() {
			
			// Closes the viewer when DlnaManager reports event code 1 for a URL that is a prefix
			// of sourceFilePath.
			@Override
			public void onDeviceEvent(int msg, String url) {
				Log.v("HomePlayer", "DEVICE_REMOVE msg,url is "+url);
				
				if (sourceFilePath.startsWith(url)) {
					if(msg == 1) {
						ImageGalleryWindow.this.closeWithResult();
					}
				}				
			}
		};
		DlnaManager.getInstance().addListener(deviceListener);
        	
		preloader = new BitmapPreloader();
		// Starts the polling loop; it decodes nothing until onItemSelected calls requestLoad.
		preloader.start();
		
		loadPreferences();
		if (autoPlay) {
			startSlideshow();
		}
		
		// Created last, yet onItemSelected dereferences it, so this relies on the first selection
		// callback arriving after onCreate returns.
		ats = new AnimationHolder();
	}
	
	/**
	 * Stores the given list references as they are. Both lists must be index-aligned and set
	 * before the activity starts, because onCreate's threads read their sizes immediately.
	 */
	public static void setPlaylist(ArrayList<String> urls, ArrayList<String> names) {
		imageUrls = urls;
		imageNames = names;
	}

	/**
	 * Chooses among three display paths. A transition in gallery mode just swaps the image. A
	 * transition in full-screen mode animates the switcher while the background still holds the
	 * old image. Every other case resets the switcher and sets both views at once.
	 */
	private void showBitmap(Bitmap bitmap) {
		currentDrawable = new BitmapDrawable(getResources(), bitmap);
		
		// A one-image playlist never animates, because the slideshow would keep reselecting the
		// same item.
		if (animatePending && imageUrls.size() != 1) {
			if (!infoVisible) {
				backgroundView.setImageDrawable(null);
				imageSwitcher.setImageDrawable(currentDrawable);	
			} else {
				Log.e("HomePlayer", "will start animation");
				imageSwitcher.startAnimation(ats.selectAnimation());
				imageSwitcher.setImageDrawable(currentDrawable);	
				rememberBitmap(bitmap);				
			}
			
		} else {
			imageSwitcher.reset();
			imageSwitcher.setImageDrawable(currentDrawable);
			backgroundView.setImageDrawable(currentDrawable);
		}
	}
	
	/**
	 * Reads the bitmap for the activity's currentIndex but the dimensions for the given index;
	 * showRunnable passes the preloader's own currentIndex.
	 */
	private void updateInfo(int index) {
		Bitmap bitmap = preloader.getBitmap(currentIndex);
		
		if (bitmap!= null) {
			String s;
			// Shows the decoded bitmap size followed by the width and height held in the loader
			// result, as "w*h/w*h".
			s = bitmap.getWidth() + "*"	+ bitmap.getHeight() + "/" + preloader.getBitmapWidth(index) + "*" + preloader.getBitmapHeight(index);
			tvImageResolution.setText(s);
			String tmpStr = String.valueOf(imageUrls.size());
			// The position is zero-padded to the digit count of the playlist size; for example,
			// index 7 in a 120-image list shows "008/120".
			s = String.format("%0" + tmpStr.length() + "d", currentIndex + 1);
			tvImageCurrentIndex.setText(s + "/" + tmpStr);
			tvImageName.setText(imageNames.get(currentIndex));					
		}
	}
	
	private void toggleFullscreen() {
		
		FrameLayout fl = (FrameLayout) findViewById(R.id.ImageGalleryWindowFrameLayout);
		ViewGroup.LayoutParams lp = fl.getLayoutParams();
		
		// Leaving full-screen mode stops the slideshow, shrinks the frame to half the screen
		// height and shows the gallery and info. Entering it plays R.anim.scal, fills the screen,
		// hides everything else and restarts the slideshow if autoPlay is set.
		if (infoVisible) {
			stopSlideshow();
			lp.height = iScreenHeight/2;
			lp.width = iScreenWidth;
			
			gallery.setVisibility(View.VISIBLE);
			
			fl.setLayoutParams(lp);
			
			LinearLayout ll = (LinearLayout) findViewById(R.id.ImageInfoLayout);
			ll.setVisibility(View.VISIBLE);
			
			tvImageName.setVisibility(View.VISIBLE);
			tvImageResolution.setVisibility(View.VISIBLE);		
			tvImageCurrentIndex.setVisibility(View.VISIBLE);
			
			// Redraws the strip so that thumbnails loaded while it was hidden appear.
			adapter.notifyDataSetChanged();
		}
		else {
			Animation anim = AnimationUtils.loadAnimation(this , R.anim.scal);
			
			imageSwitcher.startAnimation(anim);
			
			lp.height = ViewGroup.LayoutParams.FILL_PARENT;
			lp.width = ViewGroup.LayoutParams.FILL_PARENT;
			
			fl.setLayoutParams(lp);
			
			tvImageName.setVisibility(View.INVISIBLE);
			tvImageResolution.setVisibility(View.INVISIBLE);		
			tvImageCurrentIndex.setVisibility(View.INVISIBLE);
			gallery.setVisibility(View.INVISIBLE);
			LinearLayout ll = (LinearLayout) findViewById(R.id.ImageInfoLayout);
			ll.setVisibility(View.GONE);
			// Clears the background copy so that no stale image shows behind the switcher after
			// resizing.
			backgroundView.setImageDrawable(null);
			if (autoPlay) {
				startSlideshow();
			}
		}
		infoVisible = !infoVisible;
	}

	@Override
	protected void onPause() {
		if (bgListener != null) {
			DlnaManager.getInstance().getRenderer().setActionListener(bgListener);
			Log.d("HomePlayer", "set background listener in MovieWindow onPause");
		}
		// Any pause that is not already a finish, other than opening the settings screen, closes
		// the gallery and reports the result.
		if(!isFinishing() && !settingsOpen) {
			this.closeWithResult();
		}
		super.onPause();
	}
	
	private void closeWithResult() {
		// The result code is the signed distance moved; for example, starting at 5 and closing at
		// 8 returns 3, and moving back returns a negative value.
		setResult(currentIndex - initialIndex);
		galleryActive = false;
		finish();
	}
	
	@Override
	public void onDestroy() {
		
		// finishing is set first so that both worker loops stop before their resources are
		// released.
		finishing = true;
		if(null != thumbnailHandler) {
				thumbnailHandler.removeMessages(0);
				// Quitting the looper ends Looper.loop in ThumbnailThread.run, so that thread can
				// exit.
				thumbnailHandler.getLooper().quit();
				thumbnailHandler = null;
		}		
		
		// Runs on the UI thread here, where runOnUiThread executes clearRunnable immediately, so
		// releaseBuffers' wait for clearDone ends at once.
		preloader.releaseBuffers();
		System.gc();
		
		DlnaManager.getInstance().removeListener(deviceListener);
		
		stopSlideshow();
		
		super.onDestroy();
	}

	private void showPrevious() {
		// Clamps at the first image, while showNext wraps to it; setSelection then triggers
		// onItemSelected, which does the loading. For example, with 10 images, showNext from index
		// 9 goes to 0.
		currentIndex--;
		if (currentIndex < 0) currentIndex = 0;
		gallery.setSelection(currentIndex);
	}
	
	private void showNext() {
		currentIndex++;
		if (currentIndex >= imageUrls.size()) currentIndex = 0;
		gallery.setSelection(currentIndex);
	}
	
	private final void rememberBitmap(Bitmap b) {
		currentBitmap = b;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Splits the screen width into thirds with integer division; at a width of 1280, x below
		// 426 goes back, x above 853 goes forward, and anything between toggles the mode.
		if (event.getAction() == MotionEvent.ACTION_UP) {
            int iPosition = (int) event.getX();
            int iScrWidth = ImageGalleryWindow.this.getWindowManager().getDefaultDisplay().getWidth();
            if (iPosition < iScrWidth/3) {
				showPrevious();
            }
			else if (iPosition > iScrWidth*2/3) {
				showNext();
            }
			else {
				toggleFullscreen();
            }
        }
        return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event )
	{
		boolean result = true;
	    switch (keyCode)
	    {
	     case KeyEvent.KEYCODE_DPAD_CENTER:	
	     case KeyEvent.KEYCODE_ENTER:
	    	toggleFullscreen();
	    	break;
	    	 
	     // Back is handled here and closes with a result, without passing the key to super.
	     case KeyEvent.KEYCODE_BACK:
	    	 finishing = true;
	    	 this.closeWithResult();
	    	 break;
	     
	     case KeyEvent.KEYCODE_DPAD_LEFT:
	    	 // Also swallows the next slideshow tick, so a manual step is not followed at once by
	    	 // an automatic one.
	    	 skipNextSlide = true;
	    	 showPrevious();
	    	 result = super.onKeyDown(keyCode, event );
	    	 break;
	    	 
	     case KeyEvent.KEYCODE_DPAD_RIGHT:
	    	 skipNextSlide = true; 
	    	 showNext();
	    	 result = super.onKeyDown(keyCode, event );
	    	 break;
	    
	    // The call key is consumed and does nothing.
	    case KeyEvent.KEYCODE_CALL:
	    	break;
	    	
	     default:
	    	result = super.onKeyDown(keyCode, event );
	    	break;
	    }
	    return result;
	}
	
	// menu related methods
	
    private static final int MENU_SLIDESHOW = 1;
    private static final int MENU_OPTIONS = 2;
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SLIDESHOW, 0, getResources().getString(R.string.menu_image_playslide));
        menu.add(0, MENU_OPTIONS, 0, getResources().getString(R.string.menu_image_playsetting));
        return true;
    }
    
    private void startSlideshow() {
    	// Stopping first guarantees only one timer exists; the first tick comes one full interval
    	// after the start, for example 20000 ms for the default 20 seconds.
    	stopSlideshow();
		slideTimer = new Timer();
		slideTask = new TimerTask() {
			@Override
			public void run() {
				// Timer tasks run on the Timer's own thread, so the advance is posted to uiHandler
				// instead of touching views here.
				uiHandler.sendEmptyMessage(SHOW_NEXT_IMAGE);
			} 
		};
		slideTimer.schedule(slideTask, intervalSeconds * 1000, intervalSeconds * 1000);
		skipNextSlide = false;
    }
    
    private void stopSlideshow() {
    	if (slideTimer != null) {
    		slideTimer.cancel();
    		slideTimer.purge();		
    	}
		if (slideTask != null) {
			slideTask.cancel();
		}
		// Also drops ticks that are already queued, so no advance arrives after the stop.
		uiHandler.removeMessages(SHOW_NEXT_IMAGE);
    }
	
    /**
     * Returns whether either setting differed from the value already held.
     */
    private boolean loadPreferences() {
    	boolean changed = false;
		SharedPreferences mPreferences = getSharedPreferences("HomePlayer.Preferences", MODE_PRIVATE);
		boolean autoPlaySettings = mPreferences.getBoolean("isAutoPlayWhenFullscreen", true);
		if (autoPlay != autoPlaySettings) {
			autoPlay = autoPlaySettings;
			changed = true;
		}
		int intervalSettings = Integer.valueOf(mPreferences.getString("intervalTime", "20"));		
		if (intervalSeconds != intervalSettings) {
			intervalSeconds = intervalSettings;
			changed = true;
		}
		return changed;
    }
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SLIDESHOW:
            	// The slideshow only animates in full-screen mode, so gallery mode switches to it
            	// first.
            	if (!infoVisible) {
            		toggleFullscreen();
            	}
            	startSlideshow();
                break;
                
            case MENU_OPTIONS:
            	stopSlideshow();            	
            	Intent intent = new Intent(this, ImageWindowSetting.class);
            	// Set before launching the settings screen, because that launch pauses this
            	// activity and onPause checks the flag.
            	settingsOpen = true;
            	startActivityForResult(intent, REQUEST_SETTING);
            	break;
        }
        return true;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Settings may have changed both autoPlay and the interval, so the timer is restarted or
    	// stopped to match, but only in full-screen mode.
    	settingsOpen = false;
    	loadPreferences();
    	if (infoVisible) {
	    	if (autoPlay) {
	    		startSlideshow();		
	    	} else {
	    		stopSlideshow();
	    	}
    	}
    }
	
	// subclass definition part
	
	class TouchListener implements View.OnTouchListener {

		private TouchListener() {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_UP is consumed; other actions return false, so the switcher's own touch
			// handling still receives them.
			boolean result = true;
			int screenWidth = ImageGalleryWindow.this.getWindowManager().getDefaultDisplay().getWidth();
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int x = (int) event.getX();
				Log.d("HomePlayer", "x is  "+x);
				if (x < screenWidth/3) {
					showPrevious();
				} else if (x > screenWidth*2/3) {
					showNext();
				} else {
					toggleFullscreen();
				}
			} else {
				result = false;
			}
			return result;
		}
		
	}
	
	/**
	 * Created in onCreate on the UI thread, so both messages are handled on the main looper, where
	 * touching views is allowed.
	 */
	class MessageHandler extends Handler
    {
		private MessageHandler() {
		}

    	@Override
        public void handleMessage(Message msg) { 	       
             switch (msg.what) { 
             case REFRESH_ADAPTER:
            	 adapter.notifyDataSetChanged();
            	 break;
             case SHOW_NEXT_IMAGE:
            	 if (skipNextSlide) {
            		 skipNextSlide = false;
            	 } else {
            		 // Marks the coming selection as timer-driven so that onItemSelected requests
            		 // a transition.
            		 autoAdvancing = true;
            		 showNext();
            	 }
            	 break;
             default:
            	 Log.w("HomePlayer","do default in switch-case!");
             }	 
        }
    }
    
  /**
   * Loads the gallery thumbnails around the current index on its own looper thread.
   */
  class ThumbnailThread extends Thread
  {
  	/**
  	 * The initial thumbnail window covers [currentIndex-15, currentIndex+15), clamped to the list;
  	 * for example, index 3 of 100 loads 0 through 17.
  	 */
  	private int preloadRange = 15;//imageUrlList和imageUrlThumbnailBitmapList需要填充的个数
  	public volatile boolean loaded = false;
  	/**
  	 * False while the handler is handling a request, and true once it and the initial fill have
  	 * finished.
  	 */
  	public boolean ready = false;
  	private int firstIndex;
  	/**
  	 * The loaded thumbnail window is [firstIndex, lastIndex), with lastIndex exclusive; the
  	 * handler slides it so that its size stays constant.
  	 */
  	private int lastIndex;
  	private int maxLoaded;
  	
  	private BitmapFactory.Options decodeOptions;

      public ThumbnailThread()
      {
      	// One options object is reused for every thumbnail decode on this thread.
      	decodeOptions = new BitmapFactory.Options();
      }

      
      @Override
      public void run()
      {		
      	// The looper must be prepared before the Handler is built, so that the handler binds to
      	// this thread instead of the UI thread.
      	Looper.prepare();
	     
          thumbnailHandler = new Handler()
	     {
	    	@Override
	    	public void handleMessage(Message paramMessage)
	        {
	    		ready = false;
	    		
	    		 // A request at or after the window's end loads forward up to the larger of this
	    		 // request and any earlier target, clearing one map at the front for each one
	    		 // loaded. For example, with a window of [0,18), a request for 20 loads 18, 19 and
	    		 // 20 and clears 0, 1 and 2, leaving [3,21). The loop stops early when a newer
	    		 // request is queued.
	    		 if(paramMessage.arg1 >= lastIndex) {  	
	    			 maxLoaded = (maxLoaded>paramMessage.arg1)?maxLoaded:paramMessage.arg1;
	    			 for(int i = lastIndex; (i <= maxLoaded) && !hasMessages(0) && !finishing; i++) {  	
	    				loadThumbnail(i);
	    	        	uiHandler.sendEmptyMessage(REFRESH_ADAPTER);

	    				lastIndex++;
	   		        	imageUrlThumbnailBitmapList.get(firstIndex++).clear();
	   		        	Log.d("HomePlayer", "msg index bigger than maxindex "+lastIndex);
	        	 	}
	        	 }
	    		 else if(paramMessage.arg1 < firstIndex) {
	    			 // A request before the window mirrors this; for example, with [3,21), a
	    			 // request for 1 loads 2 and 1 and clears 20 and 19, leaving [1,19).
	    			 for(int i = firstIndex-1; (i >= paramMessage.arg1) && !hasMessages(0) && !finishing; i--) {  	
	    		     	loadThumbnail(i);
	    		    	uiHandler.sendEmptyMessage(REFRESH_ADAPTER);
	    		     	firstIndex--;
	    		        imageUrlThumbnailBitmapList.get(--lastIndex).clear();
	        		 }
	    		 }
	    		 
		        ready = true;
	        }
	     };
		    
	     // The maps for every index are added before any thumbnail is loaded, so loadThumbnail and
	     // the Adapter can index the list anywhere in the playlist.
	     if(!loaded) {
		    for (int i = 0; i < imageUrls.size(); i++) {
	          	Map<String, Object> thumbnailBitmapMap = new HashMap<String, Object>();
	          	imageUrlThumbnailBitmapList.add(thumbnailBitmapMap);
	        }
		    Log.d("HomePlayer", "imageUrlList size is " + imageUrls.size());
		    Log.d("HomePlayer", "imageUrlThumbnailBitmapList size is " + imageUrlThumbnailBitmapList.size());
			firstIndex = (currentIndex - preloadRange)>0?(currentIndex - preloadRange):0;
	        lastIndex = (currentIndex + preloadRange)>imageUrls.size()?imageUrls.size():(currentIndex + preloadRange);
	        for (int i = firstIndex; i < lastIndex; i++) {
	        	// When closing during the initial fill, the thread returns before entering the
	        	// loop.
	        	if (finishing) {
	        		return;
	        	}
	        	loadThumbnail(i);
	        	uiHandler.sendEmptyMessage(REFRESH_ADAPTER);
	        	Log.d("HomePlayer", "imageUrlThumbnailBitmapList map puted "+i);
	         }
	         maxLoaded = 0;
	         loaded = true;
	         Log.d("HomePlayer", "GetThumbnailImage init,imageUrlThumbnailBitmapList size is "+imageUrlThumbnailBitmapList.size());
			 ready = true;
	       }
	         
          // Blocks processing thumbnail requests until onDestroy quits this looper.
          Looper.loop();
      }
      
      public void loadThumbnail(int index){
    	  Bitmap bitmap = null;
    	  Map<String, Object> thumbnailBitmap = imageUrlThumbnailBitmapList.get(index);
    	  // The map is cleared first, so a failed thumbnail leaves only the URL, with a null
    	  // bitmap.
    	  thumbnailBitmap.clear();
    	  String url = imageUrls.get(index);
    	  ImageLoader2.BitmapResult result = ImageLoader2.getInstance().loadImage(url, MAX_DECODE_WIDTH, MAX_DECODE_HEIGHT, decodeOptions);
		if (result.bitmap == null) {
			// A failed load falls back to the bundled R.drawable.robot image.
			result.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.robot);
		}
		try {
			// extractThumbnail scales and centre-crops to the exact size given. A height of 0 uses
			// the plain thumbnail box. Otherwise the aspect ratios are compared by integer
			// division: a 1920x1080 image gives 1 against 320/240 = 1, so it takes the else branch
			// and becomes 426x240.
			if (result.height == 0) {
				bitmap = ThumbnailUtils.extractThumbnail(result.bitmap, iThumbWidth, iThumbHeight);
			} else if((result.width/result.height)>(iThumbWidth/iThumbHeight)){
				bitmap = ThumbnailUtils.extractThumbnail(result.bitmap, iThumbWidth, result.height*iThumbWidth/result.width);
			}
			else {
				bitmap = ThumbnailUtils.extractThumbnail(result.bitmap,	iThumbHeight*result.width/result.height, iThumbHeight);
			}
		} catch(OutOfMemoryError error) {
			Log.e("HomePlayer", "OutOfMemoryError when extractThumbnail ");
		}

		  thumbnailBitmap.put(KEY_BITMAP, bitmap);
		  thumbnailBitmap.put(KEY_URL, url);
      }
  }
  
  
/**
 * Holds the three transitions and tracks which one was last handed out, so a new selection can
 * cancel it.
 */
class AnimationHolder {
	
	private AlphaAnimation anim1;
	private ScaleAnimation anim2;
	private TranslateAnimation anim3;
	public Animation current;
	private Random random;
	
	/**
	 * With r fixed at 0, the switch always picks anim1, the alpha fade.
	 */
	public Animation selectAnimation() {
		int r = 0;
		switch (r) {
		case 0:
			current = anim1;
			break;
		case 1:
			current = anim2;
			break;
		case 2:
			current = anim3;
			break;
		}
		return current;
	}
	
	/**
	 * An animation that never started counts as finished, so the first selection does not try to
	 * cancel anything.
	 */
	final boolean isFinished() {
		return current.hasStarted()?current.hasEnded():true;
	}
	
	final void cancelAnimation() {
		current.cancel();
		current.reset();
	}
	
	
	AnimationHolder() {
		// Fades in from 20% to full opacity over 3 s; the scale grows from the view centre, and
		// the translation slides in from an offset of (1280, -720), each over 4 s.
		anim1 = new AlphaAnimation(0.2f, 1.0f);
		anim1.setDuration(3000);
    	anim1.setAnimationListener(new AnimationEndListener());
    	anim2 = new ScaleAnimation((float) 0.0, 1.0f, (float) 0.0, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	anim2.setDuration(4000);
    	anim2.setAnimationListener(new AnimationEndListener());
    	anim3 = new TranslateAnimation(1280, 0, -720, 0);
    	anim3.setDuration(4000);
    	anim3.setAnimationListener(new AnimationEndListener());
    	current = anim3;
    	random = new Random();
	}
}
	
/**
 * When a transition ends, copies the newly shown drawable into the background, so the next
 * transition fades over it.
 */
class AnimationEndListener implements Animation.AnimationListener {
	
	@Override
	public void onAnimationEnd(Animation animation) {
		backgroundView.setImageDrawable(currentDrawable);	
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		if (backgroundView != null) {
		}
	}
}
	
/**
 * Decodes full-size images on its own thread and keeps a window of previous, current and next
 * results. The UI thread writes requestedIndex through requestLoad, and run polls the volatile
 * flag every millisecond. Starting indices of -1 and -2 put every first request outside the
 * window, so it is decoded from scratch.
 */
class BitmapPreloader extends Thread {
	private Runnable showRunnable;
	private Runnable clearRunnable;
	private ImageLoader2.BitmapResult previousSlot;	
	private ImageLoader2.BitmapResult currentSlot;
	private ImageLoader2.BitmapResult nextSlot;
	private int previousIndex = -1;
	public int currentIndex = -2;
	private int nextIndex = -1;
	private int requestedIndex;
	private BitmapFactory.Options decodeOptions;
	public volatile boolean requested = false;
	public boolean busy = false;
	/**
	 * Handshake flags that the UI runnables set, so the worker knows when displaying or clearing
	 * has finished.
	 */
	private volatile boolean showDone;
	private volatile boolean clearDone;
	/**
	 * Set by releaseBuffers so that the next display clears any running switcher animation first.
	 */
	private boolean animating = false;
	
	private BitmapPreloader() {
		// Runs on the UI thread. Inside this runnable, currentIndex means the preloader's field,
		// so the info shows the slot that was just promoted.
		showRunnable = new Runnable() {
			@Override
			public void run() {
				if (animating) {
					imageSwitcher.clearAnimation();
					animating = false;
				}
				if (currentSlot != null) {
					mProgressBar.setVisibility(View.INVISIBLE);	
				}				
				showBitmap(currentSlot.bitmap);
				showDone = true;
				updateInfo(currentIndex);
			}
		};
		// Blanks both image views and shows the progress bar while the preloader decodes from
		// scratch.
		clearRunnable = new Runnable() {
			@Override
			public void run() {
				if (animating) {
					imageSwitcher.clearAnimation();
				}
				imageSwitcher.setImageDrawable(null);
				backgroundView.setImageDrawable(null);
				mProgressBar.setVisibility(View.VISIBLE);
				clearDone = true;
			}
		};
	}

	/**
	 * Called only from the worker after posting showRunnable; it blocks until the UI has taken the
	 * new bitmap, so no slot is rotated or recycled while the view may still be reading it.
	 */
	private final void waitForUi() {
		while(!showDone) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	@Override
	public void run() {
		while(!finishing) {
			if (!requested) {
				try {
					Thread.sleep(1);
	            } catch (InterruptedException e1) {
	            	e1.printStackTrace();
	            }
	            busy = true;
	            continue;
			}
			busy = true;
			requested = false;
			// The index is copied once, so a later requestLoad cannot change it partway through
			// this pass.
			final int requestIndex = requestedIndex;
			// outside the cached previous/current/next window: decode from scratch
			if ((requestIndex < previousIndex) || (requestIndex > nextIndex)) {					
				// releaseBuffers blanks the views, recycles all three slots and resets the
				// indices, so the window starts empty.
				releaseBuffers();
				rememberBitmap(null);
				decodeOptions = new BitmapFactory.Options();
				currentSlot = decodeAt(requestIndex);
				if (currentSlot != null) {
					currentIndex = requestIndex;
					// The window collapses to the single shown index until its neighbours have
					// decoded.
					nextIndex = requestIndex;
					previousIndex = requestIndex;			
					showDone = false;
					runOnUiThread(showRunnable);
					waitForUi();
					
					// A cancelled neighbour decode returns null; continue then goes back to
					// polling with the window narrowed to what did decode.
					if (requestIndex > 0) {
						previousSlot = decodeAt(requestIndex -1);
						if (previousSlot == null) { 
							continue;
						} else {
							previousIndex = requestIndex - 1;
						}
					}
					if (requestIndex < imageUrls.size() - 1) {
						nextSlot = decodeAt(requestIndex + 1);
						if (nextSlot == null) {
							continue;
						} else {
							nextIndex = requestIndex + 1;
						}
					}
				}				
			} else if (requestIndex == previousIndex) {
				// Stepping back one place rotates the slots. For example, with a window of 4/5/6,
				// a request for 4 moves 5 into next and 4 into current, recycles the old slot for
				// 6 after display, then decodes 3.
				if (previousIndex < currentIndex) {
					ImageLoader2.BitmapResult recycledResult = nextSlot;
					nextSlot = currentSlot;
					nextIndex = currentIndex;
										
					currentSlot = previousSlot;
					currentIndex = previousIndex;
					
					previousSlot = recycledResult;
					
					showDone = false;
					runOnUiThread(showRunnable);
					waitForUi();
					
					if ((previousSlot != null) && (previousSlot.bitmap != null)) {
						previousSlot.bitmap.recycle();
						previousSlot.bitmap = null;
						previousSlot = null;
					}
					if (requestIndex > 0) {
						previousSlot = decodeAt(requestIndex -1);
						if (previousSlot != null) {
							previousIndex = requestIndex -1;
						}
					}
				} else  if (previousIndex == currentIndex) { 
					showDone = false;
					runOnUiThread(showRunnable);
					waitForUi();
					
					if ((previousSlot != null) && (previousSlot.bitmap != null)) {
						previousSlot.bitmap.recycle();
						previousSlot.bitmap = null;
						previousSlot = null;
					}
					if (requestIndex > 0) {
						previousSlot = decodeAt(requestIndex -1);
						if (previousSlot == null) { 
							continue;
						} else {
							previousIndex = requestIndex - 1;
						}
					}
					
					if ((nextSlot != null) && (nextSlot.bitmap != null)) {
						nextSlot.bitmap.recycle();
						nextSlot.bitmap = null;
						nextSlot = null;
					}
					if (requestIndex < imageUrls.size() - 1) {
						nextSlot = decodeAt(requestIndex + 1);
						if (nextSlot == null) {
							continue;
						} else {
							nextIndex = requestIndex + 1;
						}
					}
				}
						
			} else if (requestIndex == nextIndex) {
				// Mirror of the backward step. For example, with 4/5/6, a request for 6 moves 5
				// into previous and 6 into current, recycles the old slot for 4, then decodes 7.
				if (nextIndex > currentIndex) {
					ImageLoader2.BitmapResult recycledResult = previousSlot;
					previousSlot = currentSlot;
					previousIndex = currentIndex;
										
					currentSlot = nextSlot;
					currentIndex = nextIndex;
					
					nextSlot = recycledResult;
					
					showDone = false;
					runOnUiThread(showRunnable);
					waitForUi();
					
					if ((nextSlot != null) && (nextSlot.bitmap != null)) {
						nextSlot.bitmap.recycle();
						nextSlot.bitmap = null;
						nextSlot = null;
					}
					if (requestIndex < imageUrls.size() - 1) {
						nextSlot = decodeAt(requestIndex + 1);
						if (nextSlot != null) {
							nextIndex = requestIndex + 1;
						}
					}
				} else  if (nextIndex == currentIndex) { 
					showDone = false;
					runOnUiThread(showRunnable);
					waitForUi();
					
					if ((previousSlot != null) && (previousSlot.bitmap != null)) {
						previousSlot.bitmap.recycle();
						previousSlot.bitmap = null;
						previousSlot = null;
					}
					if (requestIndex > 0) {
						previousSlot = decodeAt(requestIndex -1);
						if (previousSlot == null) { 
							continue;
						} else {
							previousIndex = requestIndex - 1;
						}
					}
					
					if ((nextSlot != null) && (nextSlot.bitmap != null)) {
						nextSlot.bitmap.recycle();
						nextSlot.bitmap = null;
						nextSlot = null;
					}
					if (requestIndex < imageUrls.size() - 1) {
						nextSlot = decodeAt(requestIndex + 1);
						if (nextSlot == null) {
							continue;
						} else {
							nextIndex = requestIndex + 1;
						}
					}
				}
			} 
		}
	}
		
	/**
	 * The index is written before the volatile flag, so the worker sees it once it sees the flag;
	 * if several requests arrive before the worker wakes, only the last index is kept.
	 */
	private void requestLoad(int index) {
		requestedIndex = index;
		requested = true;
	}
	
	/**
	 * decodeAt creates new options for each call, so this cancels the most recent decode.
	 */
	private void cancelDecode() {
		if (decodeOptions != null) {
			decodeOptions.requestCancelDecode();
		}
	}
	
	/**
	 * Returns null for any index outside the previous, current and next window, or for an empty
	 * slot.
	 */
	public Bitmap getBitmap(int index) {	
		Bitmap result = null;

		if (index == currentIndex - 1) {
			if (previousSlot != null) {
				result = previousSlot.bitmap;
			}
		} else if (index == currentIndex + 1) {
			if (nextSlot != null) {
				result = nextSlot.bitmap;
			}
		} else if (index == currentIndex) {
			if (currentSlot != null) {
				result = currentSlot.bitmap;
			}
		} 
		return result;
	}
	
	/**
	 * Unlike getBitmap, this reads the slot without a null check.
	 */
	public int getBitmapWidth(int index) {	
		int result = 0;

		if (index == currentIndex - 1) {
			result = previousSlot.width;
		} else if (index == currentIndex + 1) {
			result = nextSlot.width;
		} else if (index == currentIndex) {
			result = currentSlot.width;
		} 
		return result;
	}
	
	
	public int getBitmapHeight(int index) {	
		int result = 0;

		if (index == currentIndex - 1) {
			result = previousSlot.height;
		} else if (index == currentIndex + 1) {
			result = nextSlot.height;
		} else if (index == currentIndex) {
			result = currentSlot.height;
		} 
		return result;
	}
	
	/**
	 * Returns null when the decode was cancelled through cancelDecode, which tells run to abandon
	 * the step. An uncancelled failure falls back to R.drawable.robot, so callers get either a
	 * bitmap or null for a cancel.
	 */
	private ImageLoader2.BitmapResult decodeAt(int index) {
			decodeOptions = new BitmapFactory.Options();
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			ImageLoader2.BitmapResult result = ImageLoader2.getInstance().loadImage(imageUrls.get(index), MAX_DECODE_WIDTH, MAX_DECODE_HEIGHT, decodeOptions);
			if (!decodeOptions.mCancel) {
				if (result.bitmap == null) {
					result.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.robot);
					Log.w("HomePlayer", "decode not canceled, return bitmap is null,use the default robot bitmap");
				}
			} else {
				if (result.bitmap != null) {
					Log.i("HomePlayer", "decode canceled, return bitmap is not null");
				} else {
					Log.i("HomePlayer", "decode canceled, return bitmap is null");
				}
				
				return null;
			}
		return result;
	}
	
	/**
	 * Waits for clearRunnable first, so that the views drop their drawables before the bitmaps are
	 * recycled. The slot references stay set, but the indices are reset, so the next request is
	 * treated as out of window.
	 */
	public void releaseBuffers() {
		clearDone = false;
		animating = true;
		runOnUiThread(clearRunnable);
		while (!clearDone) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		if ((previousSlot != null) && (previousSlot.bitmap != null)) {
			previousSlot.bitmap.recycle();
		}
		if ((currentSlot != null) && (currentSlot.bitmap != null)) {
			currentSlot.bitmap.recycle();
		}
		if ((nextSlot != null) && (nextSlot.bitmap != null)) {
			nextSlot.bitmap.recycle();
		}
		nextIndex = -1;
		previousIndex = -1;
		currentIndex = -2;
	}
}
	
/**
 * Feeds the Gallery from imageUrlThumbnailBitmapList. Positions without a thumbnail show a loading
 * drawable and post a request to the thumbnail thread.
 */
public class Adapter extends BaseAdapter {
		private Context mContext;  
		private int backgroundItemId;

		public Adapter(Context c) {  
			mContext = c;
			
			// Uses the first attribute of the HelloGallery styleable as the item background, or 0
			// if it is absent.
			TypedArray typedArray = mContext.obtainStyledAttributes(R.styleable.HelloGallery);
	        backgroundItemId = typedArray.getResourceId(0, 0);  
	        typedArray.recycle();  
		}

		@Override
		public int getCount() {
			return imageUrlThumbnailBitmapList.size(); 
		}

		@Override
		public Object getItem(int position) {
			return position;  
		}

		@Override
		public long getItemId(int position) {
			return position; 
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A new view is built only when there is no convertView; a convertView that is given
			// is returned as it is, without rebinding its image.
			if (convertView == null) {
				view = new ImageView(mContext);
				if (position < imageUrlThumbnailBitmapList.size()) {
					if(imageUrlThumbnailBitmapList.get(position).get(KEY_BITMAP) == null) {
						((ImageView)view).setImageDrawable(getResources().getDrawable(R.drawable.bitmap_loading));
						// ask the thumbnail thread to load this position
						if(null != thumbnailHandler) {
							// Sends what 0 with the position in arg1, which is the field the
							// thumbnail handler compares against its window.
							Message msg = thumbnailHandler.obtainMessage(POSITION_0, position, position);
							thumbnailHandler.sendMessage(msg);
						} else {
							Log.w("HomePlayer", " get thumbnail bitmap while the getThumbnailHandler is null");
						}
					}
					else {
						((ImageView)view).setImageBitmap(((Bitmap)(imageUrlThumbnailBitmapList.get(position).get(KEY_BITMAP))));
					}
					// Each item gets the thumbnail size computed in onCreate.
					view.setLayoutParams(new Gallery.LayoutParams(iThumbWidth, iThumbHeight));
					view.setBackgroundResource(backgroundItemId);
				} else {
					((ImageView)view).setImageDrawable(getResources().getDrawable(R.drawable.bitmap_loading));
				}
			} else {
				Log.d("HomePlayer","getView,but convertView is not null!");
				view = convertView;
			}
			return view;  	
		}
	}

}
