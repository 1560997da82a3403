/*
 * Shows a six-cell category grid, with names from a resource array and fixed icons. Clicks 0 to 4
 * open a catalog list by column ID, and click 5 opens search. Every view creation also starts a
 * background catalog refresh and broadcasts an intent with a fixed action and index 2. Page
 * statistics are reported in onResume and onPause.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.R;
import com.galtedex.imoker.video.SearchActivity;
import com.galtedex.imoker.video.data.VodAction;

public class VideoClassifyFragment extends Fragment {
	private String tag = VideoClassifyFragment.class.getName();
	private Activity activity;
	private String[] catalogNames;
	/**
	 * Order must match the names array and the click switch: cell 5 gets the search icon and opens
	 * search.
	 */
	private Integer[] iconResIds = new Integer[] { R.drawable.btn_film_selector,
			R.drawable.btn_teleplay_selector, R.drawable.btn_variety_selector,
			R.drawable.btn_documentary_selector, R.drawable.btn_cartoon_selector,
			R.drawable.btn_search_selector };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Captured on every view creation; the adapter and the click handler both use it.
		activity = getActivity();
		View view = inflater.inflate(R.layout.av_layout, container, false);

		GridView gridView = (GridView) view.findViewById(R.id.video_classify);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Must run before the adapter is built, since the adapter receives this array.
		loadCatalogNames();
		ClassifyGridAdapter adapter = new ClassifyGridAdapter(
				catalogNames, iconResIds, activity);

		gridView.setAdapter(adapter);
		// The field is initialized when the fragment is constructed, so it is ready before this
		// call.
		gridView.setOnItemClickListener(itemClickListener);
		// Runs on each view creation, so returning to this fragment starts another refresh thread.
		refreshVideoCache();
		// Receivers of this action get index 2 as an extra; this class does not define what they
		// do with it.
		Intent intent = new Intent("Imoke home fragment not scroll view");
		intent.putExtra("index", 2);
		activity.sendBroadcast(intent);
		return view;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Maps positions to column IDs: 0 to "51501", 1 to "51502", 2 to "51503", 3 to "51506", 4 to
	 * "51504". Position 5 opens search, and positions beyond it are ignored.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView
			.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
			// Has no component; cases 0 to 4 rely on the action to find the target screen.
			Intent intent = new Intent();
			switch (index) {
				case 0:
					intent.putExtra("catalogColumnID", "51501");
					LogUtil2.logInfo(tag, "catalogColumnID -> 51501");
					intent.putExtra("catalogName", catalogNames[index]);
					LogUtil2.logInfo(tag, "[catalogName] " + catalogNames[index]);
					intent.setAction(VodLoader.cibnCataLogPackage);
					activity.startActivity(intent);
					// Called straight after startActivity so that the custom slide applies to this
					// launch.
					activity.overridePendingTransition(R.anim.activity_come_form_left, R.anim.activity_exit_form_right);
					break;
				case 1:
					intent.putExtra("catalogColumnID", "51502");
					LogUtil2.logInfo(tag, "catalogColumnID -> 51502");
					intent.putExtra("catalogName", catalogNames[index]);
					LogUtil2.logInfo(tag, "[catalogName] " + catalogNames[index]);
					intent.setAction(VodLoader.cibnCataLogPackage);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_come_form_left, R.anim.activity_exit_form_right);
					break;
				case 2:
					intent.putExtra("catalogColumnID", "51503");
					LogUtil2.logInfo(tag, "catalogColumnID -> 51503");
					intent.putExtra("catalogName", catalogNames[index]);
					LogUtil2.logInfo(tag, "[catalogName] " + catalogNames[index]);
					intent.setAction(VodLoader.cibnCataLogPackage);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_come_form_left, R.anim.activity_exit_form_right);
					break;
				case 3:
					intent.putExtra("catalogColumnID", "51506");
					LogUtil2.logInfo(tag, "catalogColumnID -> 51506");
					intent.putExtra("catalogName", catalogNames[index]);
					LogUtil2.logInfo(tag, "[catalogName] " + catalogNames[index]);
					intent.setAction(VodLoader.cibnCataLogPackage);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_come_form_left, R.anim.activity_exit_form_right);
					break;
				case 4:
					intent.putExtra("catalogColumnID", "51504");
					LogUtil2.logInfo(tag, "catalogColumnID -> 51504");
					intent.putExtra("catalogName", catalogNames[index]);
					LogUtil2.logInfo(tag, "[catalogName] " + catalogNames[index]);
					intent.setAction(VodLoader.cibnCataLogPackage);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_come_form_left, R.anim.activity_exit_form_right);
					break;
				case 5:
					// Explicit target, with the name but no column ID; it is started through the
					// fragment without a transition.
					Intent i = new Intent(activity, SearchActivity.class);
					i.putExtra("catalogName", catalogNames[index]);
					LogUtil2.logInfo(tag, "[catalogName] " + catalogNames[index]);
					i.setAction(VodLoader.cibnCataLogPackage);
					startActivity(i);
					break;
			}
		}
	};

	/**
	 * 刷新视频缓存，在线程中执行
	 */
	private void refreshVideoCache() {
		// The body runs off the main thread. getActivity() may already be null there if the
		// fragment has been detached; any exception is printed and ignored.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				VodAction vodAction = null;
				Log.e("tagckb", "---reflashVideoCache start()");
				try {
					vodAction = new VodAction(getActivity());
                    vodAction.getPreCatalog(ApiEndpoints.getCatalogIepg, 2, UserSession.getInstance().getPrimaryCode(), 0, 5, true);
				}catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("tagckb", "---reflashVideoCache end()");
			}
		};
		new Thread(runnable).start();
	}

	private void loadCatalogNames() {
		// Needs at least six entries, because clicks read indexes 0 to 5.
		catalogNames = getResources().getStringArray(R.array.video_classify);
	}

	@Override
	public void onResume() {
		// Statistics hooks run before the super calls in both onResume and onPause.
		StatService.onResume((Fragment) this);
		super.onResume();
	}

	@Override
	public void onPause() {
		StatService.onPause((Fragment) this);
		super.onPause();
	}
}
