/*
 * Shows a recommended-video screen: a row of poster pages in a ViewPager above a five-column
 * staggered grid, or an error panel with a refresh button when loading fails. requestVideoData
 * starts a RecommendListTask thread with this fragment as the callback. showVideos sorts the
 * result by query type and posts message 2 to messageHandler, which builds the pager, the dots and
 * the grid data. The pager acts as if it were nearly endless: adapter positions are reduced modulo
 * pageCount, and a poster list of one or two items is padded by repetition. Event-bus strings and
 * showNetworkError also go through messageHandler codes 0, 5 and 6, so view changes run on the
 * handler's looper.
 */
package com.galtedex.imoker.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.StaggeredGridView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.VideoItem;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadingDialog3;
import unnamed.LogUtil2;
import unnamed.NetUtil;
import unnamed.RecommendGridAdapter;
import unnamed.RecommendListTask;
import unnamed.VideoItemUtils;
import unnamed.VideoListCallback;
import unnamed.VideoPagerAdapter;
import unnamed.ToastUtil;
import unnamed.VodLoader;

public class RecommandVideoFragment extends Fragment implements VideoListCallback,VideoPagerAdapter.PageSelectListener {
	private static final String TAG = RecommandVideoFragment.class.getName();
	/**
	 * Keeps the dots, the visible poster overlay and the arrow buttons in step with the pager's
	 * position; only onPageSelected does any work.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
		@Override
        public void onPageSelected(final int position) {
			// Adapter positions run far past pageCount, so they are reduced to a poster index:
			// with pageCount 4, position 1073741823 gives page 3.
			final int page = position % pageCount;
			
			// selectedDot still holds the previous page here, because it is updated only after the
			// holders below have been switched.
			if (selectedDot != page) {
				dotViews.get(selectedDot).setImageResource(R.drawable.gray_dot);
			}
			dotViews.get(page).setImageResource(R.drawable.focus_dot);
			// Runs before selectedDot changes, because scrollToPage compares the new page against
			// the old value to decide which neighbour to load.
			onPageSelected2(page, true);
			
			if (posterVideos.size() > 0) {
				if (selectedDot != page) {
					// The previous page's overlay is hidden and its click area disabled, so only
					// the current page's poster can be opened.
					VideoPagerAdapter.PageItemHolder holder = pagerAdapter.getHolder(selectedDot);
					if (holder != null) {
						holder.layout.setVisibility(View.INVISIBLE);
						holder.selected.setClickable(false);
					}
				}
				VideoPagerAdapter.PageItemHolder holder = pagerAdapter.getHolder(page);
				if (holder != null) {
					holder.layout.setVisibility(View.VISIBLE);
				}
			}
	        
			selectedDot = page;
			if (position == 0) {
				slideLeftButton.setVisibility(View.INVISIBLE);
				leftShader.setVisibility(View.INVISIBLE);
			}  else {
				slideLeftButton.setVisibility(View.VISIBLE);
				leftShader.setVisibility(View.VISIBLE);
				// The arrows are rebound on every selection because each closure captures this
				// position; the listeners set in initPager only knew center.
				slideLeftButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						viewPager.setCurrentItem(position - 1);
					}
				});
				
			}
			
			if (position == Integer.MAX_VALUE - 1) {
				slideRightButton.setVisibility(View.INVISIBLE);
				rightShader.setVisibility(View.INVISIBLE);
			} else {
				slideRightButton.setVisibility(View.VISIBLE);
				rightShader.setVisibility(View.VISIBLE);
				slideRightButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						viewPager.setCurrentItem(position + 1);
					}
				});
			}

		}
		
	}
    
	/**
	 * Items of query type 1 for the pager, possibly padded by repetition in showVideos. The field
	 * is null until the first result arrives, and loadPosterPage checks for that.
	 */
	private ArrayList<VideoItem> posterVideos;
	private ViewPager viewPager;
	private VideoPagerAdapter pagerAdapter;
	private ImageButton slideLeftButton;
	private ImageButton slideRightButton;
	private ImageView leftShader;
	private ImageView rightShader;
	/**
	 * Backing list that imageAdapter reports to both fetchers; initImageFetchers creates it empty.
	 */
	public List<String> imageUrls;
	/**
	 * Last full result. When it is non-null, requestVideoData redraws from it instead of starting
	 * a new download.
	 */
	private ArrayList<VideoItem> allVideos;
	/**
	 * Grid lists for query types 100 to 103, handed to gridAdapter by message 2 in the order 100,
	 * 103, 102, 101.
	 */
	private ArrayList<VideoItem> videos100;
	private ArrayList<VideoItem> videos101 ;
	private ArrayList<VideoItem> videos102 ;
	private ArrayList<VideoItem> videos103 ;
	/**
	 * Number of distinct poster pages. Every position-to-page reduction divides by it, so
	 * showVideos must set it before initPager, fillDots or selectCurrentPage run.
	 */
	private int pageCount;
	/**
	 * Page index of the highlighted dot; scrollToPage also reads it as the previously selected
	 * page.
	 */
	private int selectedDot = 0;
	private ArrayList<ImageView> dotViews;
	/**
	 * Inflated separately from rootLayout and never added to it in this class. It holds the pager,
	 * arrows and dots and is passed to RecommendGridAdapter.
	 */
	private RelativeLayout recommendLayout;
	private RecommendGridAdapter gridAdapter;
	private StaggeredGridView gridView;
	private LinearLayout networkErrorLayout;
	private LoadingDialog3 loadingDialog;
	private ImageView progressIcon;
	private Context context;
	private RelativeLayout rootLayout;
	private ImageResizer imageFetcher;
    private ImageResizer posterFetcher;
    private Thread loadThread;
    /**
     * True until page 2's overlay has been made visible once. onDestroyView resets it so that a
     * recreated pager reveals its first page again.
     */
    private Boolean firstPosterPending = true;

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	Log.i(TAG, "onCreate  start");
    	super.onCreate(savedInstanceState);
    	context = getActivity();
    	// Paired with the unregister call in onDestroy.
    	MyApplication.eventBus.register(this);
		Intent intent = new Intent("Imoke home fragment scroll view");
		intent.putExtra("index", 1);
		context.sendBroadcast(intent);
		Log.i(TAG, "onCreate  end");
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	Log.i(TAG, "onCreateView  start");
		rootLayout = (RelativeLayout) inflater.inflate(R.layout.recommand_video_layout_new, container, false);
		gridView = (StaggeredGridView) rootLayout.findViewById(R.id.grid);
		networkErrorLayout = (LinearLayout)rootLayout.findViewById(R.id.network_not_available);
		// recommendLayout is not attached to rootLayout here; initPager hands it to
		// RecommendGridAdapter.
		recommendLayout = (RelativeLayout) inflater.inflate(R.layout.recommand_layout, container, false);
		progressIcon = (ImageView)rootLayout.findViewById(R.id.progress_wait_dialog);
		// The spinner, error panel and grid all start hidden; message 2 or an error code later
		// decides which one shows.
		progressIcon.setVisibility(View.GONE);
		networkErrorLayout.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
		// Created once per view. The refresh handlers show it, and messages 0, 5 and 6 dismiss it.
		loadingDialog = LoadingDialog3.create(getActivity());
		// The fetchers must exist before initPager gives imageFetcher to the grid adapter.
		initImageFetchers();
        requestVideoData();
		progressIcon.setVisibility(View.VISIBLE);
		Log.i(TAG, "onCreateView  end");
		return rootLayout;
	}
	/**
	 * With no cached result, starts a background RecommendListTask for query types 1, 100, 101,
	 * 102 and 103, with this fragment as the callback. With a cached result, for example after the
	 * view is recreated, it redraws from allVideos through showVideos instead of downloading
	 * again.
	 */
	private void requestVideoData() {
		if(allVideos==null){
			Log.i(TAG, "request time out refresh-->");
			loadThread = new Thread(new RecommendListTask(context, "1;100;101;102;103", 10, this));
			loadThread.start();
		}else{
			progressIcon.setVisibility(View.GONE);
			Log.i(TAG, "--> request time out refresh--");
			showVideos(allVideos);
	        selectCurrentPage();
	        notifyGridChanged();
		}
	}
	// 初始化图片加载组件
    private void initImageFetchers() {
    	imageUrls = new ArrayList<String>();
    	// Both fetchers get caches built from the same params and share imageAdapter. They differ
    	// only in the number passed to their constructors, and only imageFetcher has a loading
    	// placeholder.
    	ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams("video_image_cache");
		imageFetcher = new ImageFetcher(context, (int) 105);
        imageFetcher.setAdapter(imageAdapter);
        imageFetcher.setLoadingImage(R.drawable.video_list_default_bg);
        imageFetcher.setImageCache(ImageCache.findOrCreateCache(getActivity(), params));
        posterFetcher = new ImageFetcher(context, (int) 400);
        posterFetcher.setAdapter(imageAdapter);
        posterFetcher.setImageCache(ImageCache.findOrCreateCache(getActivity(), params));
    }
    // 监听图片加载组件Image Fetch
	public ImageWorker.ImageWorkerAdapter imageAdapter = new ImageWorker.ImageWorkerAdapter() {

		@Override
		public Object getItem(int num) {
			return imageUrls.get(num);
		}
		@Override
		public int getSize() {
			return imageUrls.size();
		}
	};
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The next onCreateView builds a new pager, and loadPosterPage must reveal that pager's
		// page 2 overlay again.
		firstPosterPending = true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
    	MyApplication.eventBus.unregister(this);
		// A null gridView is the signal message 2 checks to drop a result that arrives after
		// destroy.
		gridView = null;
	}
	private void notifyGridChanged() {
        gridAdapter.notifyDataSetChanged();
    }

	/**
	 * Reloads the current poster page and its neighbour. It needs viewPager and pageCount, so it
	 * only works after message 2 has run initPager.
	 */
	public void selectCurrentPage() {
		int selectedPage = viewPager.getCurrentItem() % pageCount;
		onPageSelected2(selectedPage, true);
	}
	/**处理事件消息*/
	public void onEvent(String msg){
		// Each known string becomes a handler code so the UI work happens in messageHandler: 0
		// refreshes the pager and grid, 5 shows the error panel, and 1 falls to the default branch
		// and does nothing.
		if ("update video newest data".equals(msg)) {
			messageHandler.sendEmptyMessage(0);
		}
		if("download video data fail".equals(msg)){
			messageHandler.sendEmptyMessage(5);
		}
		if ("download video adress fail".equals(msg)) {
			messageHandler.sendEmptyMessage(1);
		}
	}
	/**
	 * VideoListCallback result. A null list is ignored and leaves the old state in place. Any
	 * other list rebuilds every bucket from scratch, so repeated calls never pile up items.
	 */
	@Override
	public void showVideos(ArrayList<VideoItem> mVideos) {
		int index = 0;
        if (mVideos != null) {
            allVideos = mVideos;
            videos100 = new ArrayList<VideoItem>();
            videos103 = new ArrayList<VideoItem>();
            videos102 = new ArrayList<VideoItem>();
            videos101 = new ArrayList<VideoItem>();
            posterVideos = new ArrayList<VideoItem>();

            for (int i = 0; i < allVideos.size(); i++) {
                // Items whose query type is none of the five are dropped; getQueryType() must not
                // return null here.
                if (allVideos.get(i).getQueryType().equals("1")) {
                	posterVideos.add(allVideos.get(i));
                	// After every addition the list is replaced by whatever
                	// VideoItemUtils.limitVideoItems returns.
                	posterVideos = VideoItemUtils.limitVideoItems(posterVideos);
                } else if (allVideos.get(i).getQueryType().equals("100")) {
                    videos100.add(allVideos.get(i));
                } else if (allVideos.get(i).getQueryType().equals("101")) {
                    videos101.add(allVideos.get(i));
                } else if (allVideos.get(i).getQueryType().equals("102")) {
                    videos102.add(allVideos.get(i));
                } else if (allVideos.get(i).getQueryType().equals("103")) {
                    videos103.add(allVideos.get(i));
                }
            }
            // A short poster list is padded by repeating it: [A, B] becomes [A, B, A, B], and [A]
            // becomes [A, A, A]. The size-2 case grows to 4 before the size-1 check, so only one
            // branch ever applies.
            if (posterVideos.size() < 3) {
            	 if (posterVideos.size() == 2) {
            		 index = posterVideos.size();
            	 	 while (index < 4) {
						posterVideos.add(posterVideos.get(index-2));
						index++;
					}
    			}
                if (posterVideos.size() == 1) {
                	index = posterVideos.size();
            		while (index<3) {
                    	posterVideos.add(posterVideos.get(index - 1));
                    	index++;
					}
				}
            }
            // With no posters the pager still gets 5 pages, and loadPosterPage skips image loading
            // because posterVideos is empty.
            if (posterVideos.size() == 0) {
                pageCount = 5;
            } else {
                pageCount = posterVideos.size();
            }
            // View work is posted to messageHandler rather than done on the caller's thread.
            messageHandler.sendEmptyMessage(2);
        }
	}
	/**
	 * Uses the looper of the thread that constructed the fragment. Code 2 builds the screen from
	 * showVideos data, 0 refreshes it, 5 shows the error panel, and 6 only dismisses the loading
	 * dialog.
	 */
	Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // showNetworkError arms the panel and also sends 6; the panel is then made visible
            // again here.
            case 5:
            	progressIcon.setVisibility(View.INVISIBLE);
        		showNetworkError();
        		networkErrorLayout.setVisibility(View.VISIBLE);
        		gridView.setVisibility(View.GONE);
        		loadingDialog.dismiss();
        		Log.i(TAG,"no net work refresh-->5 ");
                break;
            case 6:
            	loadingDialog.dismiss();
            	Log.i(TAG,"no net work refresh-->4 ");
            	Log.i(TAG,"no net work refresh-->5 ");
            	break;
            case 0: 
            	networkErrorLayout.setVisibility(View.GONE);
        		gridView.setVisibility(View.VISIBLE);
        		loadingDialog.dismiss();
                selectCurrentPage();
                notifyGridChanged();
                break;
            case 2:
            	// onDestroy nulls gridView, so a result arriving after destroy is dropped here.
            	if (gridView == null) break;
            	progressIcon.setVisibility(View.INVISIBLE);
            	gridView.setVisibility(View.VISIBLE);
                // initPager must run before fillDots, which reads viewPager's current item and
                // uses the pager just built.
                initPager();
                fillDots();
                gridAdapter.setVideoLists(videos100, videos103, videos102, videos101);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Adds one dot per page to dotsLayout. The dot for viewPager's position modulo pageCount is
     * focused and recorded in selectedDot.
     */
    private void fillDots() {
        LinearLayout mLayout = (LinearLayout) recommendLayout.findViewById(R.id.dotsLayout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
        dotViews = new ArrayList<ImageView> ();
        for (int i = 0 ; i < pageCount ; i++) {
        	if (i != 0)
        		params.setMargins(10, 0, 0, 0);
            ImageView image = new ImageView(context);
            if (i == viewPager.getCurrentItem() % pageCount) {
            	image.setImageResource(R.drawable.focus_dot);
            	selectedDot = i;
            } else {
            	image.setImageResource(R.drawable.gray_dot);
            }
            mLayout.addView(image,params);
            dotViews.add(image);
        }
    }

    private void initPager() {
        // Starts in the middle of the int range at a position that maps to page 2. half is
        // 1073741823; with pageCount 4 this gives 1073741823 - 3 + 2 = 1073741822, whose remainder
        // by 4 is 2. The same holds for any pageCount above 2.
        int half = Integer.MAX_VALUE/2;
        final int center = half - half % pageCount + 2;
        leftShader = (ImageView)recommendLayout.findViewById(R.id.post_left_shader);
		slideLeftButton = (ImageButton) recommendLayout.findViewById(R.id.slide_left);
		rightShader = (ImageView)recommendLayout.findViewById(R.id.post_right_shader);
		slideRightButton = (ImageButton) recommendLayout.findViewById(R.id.slide_right);
		// Initial arrow targets; PageChangeListener replaces these on every page selection.
		slideRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(center + 1);
			}
		});
		slideLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(center - 1);
			}
		});
		viewPager = (ViewPager) recommendLayout.findViewById(R.id.view_pager);

		// One inflated poster view per page; VideoPagerAdapter also receives pageCount.
		ArrayList<View> views = new ArrayList<View>(pageCount);
        for (int i = 0; i < pageCount; i++) {
            View pageView = LayoutInflater.from(context).inflate(R.layout.recommand_post_item, null);
            views.add(pageView);
        }
        pagerAdapter = new VideoPagerAdapter(views, pageCount);
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.setListener(this);
		// Set before the change listener is attached, so the jump to center does not run
		// onPageSelected.
		viewPager.setCurrentItem(center);
		PageChangeListener listener = new PageChangeListener();
		viewPager.setOnPageChangeListener(listener);
        // Returning true consumes every touch, so the pager cannot be swiped; pages change only
        // through the arrow buttons.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
        gridAdapter = new RecommendGridAdapter(context, 100, imageFetcher, recommendLayout);
        gridView.setColumnCount(5);
        gridView.setAdapter(gridAdapter);
        gridView.setItemMargin(20);
    }
	/**
	 * PageSelectListener callback, also called by PageChangeListener and selectCurrentPage. It
	 * always loads the given page, and when isShow is true it also loads the neighbour that
	 * scrollToPage picks.
	 */
	@Override
	public void onPageSelected2(int index, boolean isShow) {
		loadPosterPage(index);
		if (isShow) {
			scrollToPage(index);
		}
	}
	/**
	 * Compares the new page with selectedDot, which still holds the old page. Moving from 1 to 2
	 * preloads 3. Moving from 3 back to 2 loads 1 and, because index is 2, also loads 3. Other
	 * backward moves load only the previous page and skip negative indexes.
	 */
	private void scrollToPage(int index) {
		if (selectedDot < index) {
			preloadNextPage(index);
		} else {
			int preIndex = index - 1;
			if (preIndex >= 0)
				loadPosterPage(preIndex);
			if (index == 2) {
				preloadNextPage(index);
			}
		}
	}
	private void preloadNextPage(int index) {
		int next = index + 1;
		if (next < Integer.MAX_VALUE) {
			loadPosterPage(next);
		}
	}
	/**
	 * Binds one page holder and does nothing while the adapter has no holder for index. index is
	 * used directly into posterVideos, so when posters exist it must be a page index below that
	 * list's size.
	 */
	private void loadPosterPage(final int index) {
		VideoPagerAdapter.PageItemHolder holder = pagerAdapter.getHolder(index);
		if (holder == null) return;
		// Only the first binding of page 2 after the view is created reveals its overlay; later
		// pages are revealed by PageChangeListener.
		if (firstPosterPending && index == 2 && posterVideos != null) {
			holder.layout.setVisibility(View.VISIBLE);
			firstPosterPending = false;
		}
		// The listener reads posterVideos when clicked, not now, so it sees the list as it is at
		// click time; with no posters it only shows a toast.
		holder.selected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到当前点击的item
				if (posterVideos == null || posterVideos.size() <= 0) {
					ToastUtil.show(context, "网络连接失败，请检查网络！");
				}else {
					VideoItem video = posterVideos.get(index);
					Intent intent = new Intent();
					// Opens the detail screen by the VodLoader.programDetailPackage action,
					// passing the item's asset ID as resourceCode.
					intent.setAction(VodLoader.programDetailPackage);
					intent.putExtra("resourceCode", video.getAssetID());
					LogUtil2.logVerbose(TAG,"resourceCode : " + video.getAssetID());
					context.startActivity(intent);
				}
			}
		});
		if (posterVideos != null && posterVideos.size() > 0) {
			String posterUrl = posterVideos.get(index).getPosterUrl();
			// With an empty URL neither the image nor the title is set, so the holder keeps
			// whatever it showed before.
			if (!TextUtils.isEmpty(posterUrl)) {
				posterFetcher.loadImage(posterUrl, holder.poster);
				holder.title.setText(posterVideos.get(index).getAssetName());
			}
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
    /**
     * Replaces the grid with the error panel and arms the refresh button. Without network the
     * button just reruns this check. With network the failure is treated as a timeout: the hint
     * text changes and the button calls requestVideoData again. Both branches send 6 to dismiss
     * the loading dialog.
     */
    public void showNetworkError() {
		if(!NetUtil.isNetworkAvailable(context)){
			networkErrorLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		    Button btnRefresh = (Button) rootLayout.findViewById(R.id.refresh_btn);
			Log.i(TAG,"no net work refresh-->0 ");
			messageHandler.sendEmptyMessage(6);
			btnRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadingDialog.show();
						Log.i(TAG,"no net work refresh-->1 ");
						showNetworkError();
						Log.i(TAG,"no net work refresh-->2 ");
				}
			});
		}else{
        	Log.i(TAG,"request time out refresh-->0 ");
			networkErrorLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);	
			Button btnRefresh = (Button) rootLayout.findViewById(R.id.refresh_btn);
			TextView hintTextView = (TextView)rootLayout.findViewById(R.id.hint_text);
			// Only this branch sets the hint text; the no-network branch leaves the text as it is.
			hintTextView.setText(R.string.request_net_work_timeout);
			messageHandler.sendEmptyMessage(6);
			btnRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadingDialog.show();
					requestVideoData();
				}
			});
			Log.i(TAG,"request time out refresh--> 3");
		}
    }
}
