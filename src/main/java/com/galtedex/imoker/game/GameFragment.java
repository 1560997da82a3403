/*
 * Shows a grid of downloadable games for a server list, marking each with its download progress
 * and whether it is installed, and opens or launches a game when tapped. onCreateView takes the
 * request URL from the subclass and calls loadGames, which reads the list from the local cache or
 * the network on a worker thread. Each parsed entry goes into gameList and is posted to
 * messageHandler, which appends it to the adapter on the thread that built the fragment. Two
 * receivers registered in onStart keep gameList current: one for download broadcasts and one for
 * package install and removal, both ending in refreshList.
 */
package com.galtedex.imoker.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galtedex.easybus.util.StringUtil;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.LocalDataService;
import com.solide.imagelibs.ImageResizer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.HttpClientUtil;
import unnamed.UserInfo;

public abstract class GameFragment extends Fragment {
	
	protected static final String TAG = GameFragment.class.getName();

	protected ImageResizer imageResizer;
	protected Context context;
	
	/**
	 * Filled by the loader thread; the adapter keeps its own list until refreshList hands it this
	 * one, and clicks and receiver updates index this list.
	 */
	protected ArrayList<UserInfo> gameList;
	
	protected GridView gridView;
	protected GameAdapter adapter;
	
	protected ProgressBar loadingBar;
	
	protected String url;
	protected LocalDataService dataService;
	
	/**
	 * Created and registered in onStart and unregistered in onDestroy; a non-null field is taken
	 * to mean the receiver is registered.
	 */
	protected GameInfoReceiver gameInfoReceiver;
	protected PackageReceiver packageReceiver;
	
	/**
	 * Uses context, so it relies on onAttach having run first. The URL has to be set before
	 * initViews, because initViews starts the load that reads it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.game_rpg,container,false);
		url = getRequestUrl();
		gameList=new ArrayList<UserInfo>();
		dataService = new LocalDataService(context.getApplicationContext());
		initViews(view);
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    context = activity;
	}
	
	
	
	@Override
	public void onStart() {
		super.onStart();
		
		// A previous registration is dropped first so that onStart can run again without
		// registering the same receiver twice.
		if (gameInfoReceiver != null) {
			context.unregisterReceiver(gameInfoReceiver);
		}
		if (packageReceiver != null) {
			context.unregisterReceiver(packageReceiver);
		}
		gameInfoReceiver = new GameInfoReceiver();
		packageReceiver = new PackageReceiver();
		
		IntentFilter akIntentFilter = new IntentFilter();
		akIntentFilter.addAction("com.galtedex.imoker.game.download_progress_tag");
		akIntentFilter.addAction("com.galtedex.imoker.game.start");
		akIntentFilter.addAction("com.galtedex.imoker.game.download_finish_tag");
		context.registerReceiver(gameInfoReceiver, akIntentFilter);
		
		// The package scheme is needed because package broadcasts carry a package: URI, and a
		// filter without it would not match them.
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addDataScheme("package");
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);

		context.registerReceiver(packageReceiver, packageFilter);
	}
	
	/**
	 * The adapter is attached while still empty, and rows are added later as load messages arrive;
	 * initData runs before loadGames starts.
	 */
	private void initViews(View view) {
		gridView = (GridView) view.findViewById(R.id.rpg_gridview);
		gridView.setOnItemClickListener(new GameItemClickListener());
		
		loadingBar = (ProgressBar) view.findViewById(R.id.rpg_loading);
		adapter = new GameAdapter();
		gridView.setAdapter(adapter);
		initData();
		
		loadGames();
	}
	
	/**
	 * The thread never touches views; all results reach the UI as LOAD_GAME_SUCCESS or
	 * LOAD_GAME_FAILED messages.
	 */
	private void loadGames() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					
					String json = dataService.getCacheList(url);
						
					// A cache miss fetches the list and stores it before parsing, so result then
					// holds the same string as json.
					if (StringUtil.isEmpty(json)) {
						result = HttpClientUtil.fetchText(url);
						if (StringUtil.isEmpty(result)) {
							messageHandler.obtainMessage(LOAD_GAME_FAILED).sendToTarget();
							return ;
						} else {
							dataService.addCacheList(url, result, null,null);
							json = result;
						}
					} 
					// A missing respseStatus or resultObject key makes getString throw, and the
					// generic catch below reports a failure.
					JSONObject jsonObject = new JSONObject(json);
					String ret = jsonObject.getString("respseStatus");
					String retInfo = jsonObject.getString("resultObject");
					Log.i(TAG, "ret= " + ret);
					Log.i(TAG, "retInfo= " + retInfo);
					
					if (!ret.equals("0")) {
						Log.e(TAG, "err_retInfo= " + retInfo);
						messageHandler.obtainMessage(LOAD_GAME_FAILED).sendToTarget();
					} else if (ret.equals("0")) {
						JSONObject jsonObjectRsp = jsonObject.getJSONObject("resultObject");
						JSONArray list = jsonObjectRsp.getJSONArray("resultList");
						int length = list.length();
						// One success message is sent per kept entry, so rows appear one by one
						// rather than after the whole list is parsed.
						for(int i=0;i<length;i++) {
							JSONObject info = list.getJSONObject(i);
							UserInfo gameInfo = new UserInfo();
							String downloadUrl = info.getString("apkFileUrl");
							long fileSize = info.getLong("size");
							// Entries with no download URL or with a size of zero or less are
							// dropped. For example, "size": 0 skips the entry, and no row or
							// gameList item is made for it.
							if (StringUtil.isEmpty(downloadUrl) || fileSize<=0) {
								continue;
							}
							// The download URL is stored through setNickname and the size through
							// setExpireTime, and updateGame later matches entries by the appId
							// stored through setUserId.
							gameInfo.setNickname(downloadUrl);
							gameInfo.setExpireTime(fileSize);
							
							String appId = info.getString("appId");
							if (!StringUtil.isEmpty(appId)) {
								gameInfo.setUserId(appId);
							}
							
							String appFileName = info.getString("name");
							if (!StringUtil.isEmpty(appFileName)) {
								gameInfo.setUserName(appFileName);
							}
							
							String appFileVersion = info.getString("version");
							if (!StringUtil.isEmpty(appFileVersion)) {
								gameInfo.setPassword(appFileVersion);
							}
							
							String appFileName2 = info.getString("appFilePackage");
							if (!StringUtil.isEmpty(appFileName2)) {
								gameInfo.setSex(appFileName2);
							}
							
							JSONArray icons = info.getJSONArray("appLogos");
							if (icons != null && icons.length()>0) {
								String gameIcon = icons.getString(0);
								gameInfo.setEmail(gameIcon);
							}
							
							String gameBrief = info.getString("description");
							if (!StringUtil.isEmpty(gameBrief)) {
								gameInfo.setSign(gameBrief);
							}
							
							// Saved download state is looked up by download URL; the state values
							// that getView reads are "pause" and "downloading".
							String downloadState = dataService.getGameInfo("game_download_info", downloadUrl, "down_state");
							if (!StringUtil.isEmpty(downloadState)) {
								gameInfo.setHeadPicId(downloadState);
							}
							
							// The saved complete_size goes into level and is used directly as the
							// progress bar value; a value that is not a number makes
							// Integer.valueOf throw and ends the whole load as failed.
							String completeSize = dataService.getGameInfo("game_download_info", downloadUrl, "complete_size");
							
							if (!StringUtil.isEmpty(completeSize)) {
								gameInfo.setLevel(Integer.valueOf(completeSize)); //save game download progress.
							}
							
							// check whether the game is installed based on package name.
							
							PackageInfo  pakInfo = null;
							// A NameNotFoundException just means the package is absent, so the
							// entry stays marked as not installed.
							try {
								 pakInfo = context.getPackageManager().getPackageInfo(gameInfo.getSex(), 0);
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							if (pakInfo!=null) {
								gameInfo.setLoggedIn(true);
							}
													
							gameList.add(gameInfo);
						
							final Message message = messageHandler.obtainMessage();
							message.what = LOAD_GAME_SUCCESS;
							message.obj = gameInfo;
							message.sendToTarget();		
						}	
						
						// If result is still empty, the list came from the cache. It is fetched
						// again here, after the cached copy has already been shown, so the next
						// load gets fresh data.
						if (StringUtil.isEmpty(result)) {
							result = HttpClientUtil.fetchText(url);
						}
						
						// same reference only when the list was just fetched and cached above
						if (!StringUtil.isEmpty(result) && json != result) {
							dataService.updateCacheList(url, result, null,null);
						}
						
					}
				}catch (ConnectTimeoutException e) {
					Log.e(TAG, "ConnectTimeoutException= " + e);
					
					messageHandler.obtainMessage(LOAD_GAME_FAILED).sendToTarget();
				}
				catch (Exception e) {
					Log.e(TAG, "e.printStackTrace()= " + e);
					messageHandler.obtainMessage(LOAD_GAME_FAILED).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment,
	 * which is where loadingBar and adapter may be touched.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_GAME_SUCCESS: {
					loadingBar.setVisibility(View.GONE);
					adapter.addGame((UserInfo)msg.obj);
					adapter.notifyDataSetChanged();
					break;
				}
				case LOAD_GAME_FAILED: {
					loadingBar.setVisibility(View.GONE);
					Toast.makeText(context,context.getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
					break;
				}
			}
			
			// Runs after every message, failures included. When gameList holds more entries than
			// the list_item_size integer resource, it broadcasts the scroll action with index 3;
			// otherwise it broadcasts the not-scroll action.
			int defSize = context.getResources().getInteger(R.integer.list_item_size);
			if (gameList != null &&gameList.size()>defSize) {
				Intent intent = new Intent("Imoke home fragment scroll view");
				intent.putExtra("index", 3);
				context.sendBroadcast(intent);
			} else {
				Intent intent =new Intent("Imoke home fragment not scroll view");
				context.sendBroadcast(intent);
			}

		}
	};
	
	/**
	 * Runs before the load starts.
	 */
	public abstract void initData();
	/**
	 * Read once per onCreateView; the value is also the cache key for the list.
	 */
	public abstract String getRequestUrl();
	
	private static final int LOAD_GAME_SUCCESS = 1;
	private static final int LOAD_GAME_FAILED = 2;
	
	/**
	 * Rows are added one at a time by addGame until setGames swaps in gameList, after which both
	 * names point at the same list.
	 */
	class GameAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private ArrayList<UserInfo> games;
		public GameAdapter() {
			games = new ArrayList<UserInfo>();
			inflater = LayoutInflater.from(context);
		}
		
		public void addGame(UserInfo gameInfo) {
			games.add(gameInfo);
		}
		
		public void setGames(ArrayList<UserInfo> gameInfos) {
			games = gameInfos;
		}
		
		/**
		 * Rows are recycled through the ViewHolder tag, so every branch below sets visibility
		 * explicitly to clear state left by an earlier row.
		 */
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.game_item, null);
				//初始化holder对象，并获得控件的引用
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) view.findViewById(R.id.game_img_pic);
				viewHolder.nameText = (TextView) view.findViewById(R.id.game_name);
				viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
				viewHolder.stateIcon = (ImageView) view.findViewById(R.id.game_state_pic);
				view.setTag(viewHolder);
			}
			else{
				viewHolder = (ViewHolder) view.getTag();
			}
			
			viewHolder.nameText.setText(games.get(position).getUserName());
			// load game icon from path.
			imageResizer.loadImage(games.get(position).getEmail(), viewHolder.icon);
			
			// Progress only shows for paused or downloading entries; the level value comes from
			// the saved complete_size or from a later broadcast update.
			if ("pause".equals(games.get(position).getHeadPicId()) || "downloading".equals(games.get(position).getHeadPicId())
					) {
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.progressBar.setProgress(games.get(position).getLevel());
			} else {
				viewHolder.progressBar.setVisibility(View.GONE);
			}
			
			// The installed badge follows the flag set by the package check or by PackageReceiver.
			if (games.get(position).isLoggedIn()) {
				viewHolder.stateIcon.setVisibility(View.VISIBLE);
				viewHolder.stateIcon.setImageResource(R.drawable.installed);
			} else {
				viewHolder.stateIcon.setVisibility(View.GONE);
			}
			
			return view;
		}
		
		
		
		@Override
		public int getCount() {
			return games.size();
		}

		@Override
		public Object getItem(int arg0) {
			return games.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
	}
	
	/**
	 * Reads gameList by grid position. That order matches the adapter's, because items are added
	 * to gameList before their messages are sent, and the messages are handled in order.
	 */
	class GameItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.d(TAG, "onItemClick= " + position);
			if (gameList.get(position).isLoggedIn()) {
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				
				intent.setPackage(gameList.get(position).getSex());
				List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
				// Only the first launcher activity of the package is used; if the package has
				// none, the tap does nothing.
				ResolveInfo app = apps.isEmpty() ? null : apps.get(0);
				
				if (app != null) {
					String packageName = app.activityInfo.packageName;
					String className = app.activityInfo.name;

					Intent i = new Intent(Intent.ACTION_MAIN);

					i.addCategory(Intent.CATEGORY_LAUNCHER);
					ComponentName cn = new ComponentName(packageName, className);
					i.setComponent(cn);
					 startActivity(i);
				}
			} else {
				// The resizer is passed through a static field on MyApplication, and the entry
				// itself is sent as a serializable extra.
				MyApplication.imageResizer = imageResizer;
				Intent intent =new Intent();
				intent.setClass(context, GameDetailActiviy.class);
				intent.putExtra("gameDetailInfo", gameList.get(position));
				startActivity(intent);
			}
			
		}
		
	}	

	/**
	 * Finds the entry by the id stored through setUserId, replaces it with the broadcast copy and
	 * refreshes; an unknown id changes nothing.
	 */
	public void updateGame(UserInfo game) {
		int count = gameList.size();
		int index=-1;
		for (int i=0; i < count; i++) {
			UserInfo temp = gameList.get(i);
			if (temp.getUserId().equals(game.getUserId())) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			gameList.set(index, game);
			refreshList();
		}
	}
	
	/**
	 * Matches by the package name stored through setSex and sets the state to "finish" for both
	 * install and removal, which hides the progress bar in getView.
	 */
	public void setGameInstalled(String packagename, boolean isInstalled) {
			int count = gameList.size();
			int index=-1;
			for (int i=0; i < count; i++) {
				UserInfo temp = gameList.get(i);
				if (temp.getSex().equals(packagename)) {
					index = i;
					break;
				}
			}
			if (index >= 0) {
				gameList.get(index).setLoggedIn(isInstalled);
				gameList.get(index).setHeadPicId("finish");
				refreshList();
			}
		
	}
	
	/**
	 * Points the adapter at gameList itself, so later changes to gameList show up on the next
	 * notify.
	 */
	public void refreshList() {
		adapter.setGames(gameList);
		adapter.notifyDataSetChanged();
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
	 * Mirrors the registration in onStart, using the same non-null checks.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "[onDestroy]");
		if (gameInfoReceiver != null) {
			context.unregisterReceiver(gameInfoReceiver);
		}
		
		if (packageReceiver != null) {
			context.unregisterReceiver(packageReceiver);
		}
	}
	
	public class GameInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.galtedex.imoker.game.download_progress_tag".equals(intent.getAction())
					|| "com.galtedex.imoker.game.start".equals(intent.getAction())
					|| "com.galtedex.imoker.game.download_finish_tag".equals(intent.getAction())) {
				// All three actions carry the updated entry as a serializable "game" extra; an
				// intent without it is ignored.
				UserInfo game = (UserInfo) intent.getSerializableExtra("game");
				if (game != null) {
					updateGame(game);
				}
			} 
			
			
		}
	}
	
	class ViewHolder{
		public ImageView icon;
		public TextView nameText;
		public ProgressBar progressBar;
		public ImageView stateIcon;
	}

	/**
	 * Turns system package broadcasts into installed flags on matching grid entries.
	 */
	public class PackageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) { //安装。
				Uri uri = intent.getData();
				// For a data URI such as package:com.example.game, the scheme-specific part is the
				// bare package name com.example.game.
				String packageName = uri.getSchemeSpecificPart();
				setGameInstalled(packageName,true);
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) { //卸载。
				Uri uri = intent.getData();
				String packageName = uri.getSchemeSpecificPart();
				setGameInstalled(packageName,false);
			}
		}
		
	}

}
