/*
 * About screen that shows the app version and opens the feedback screen on a tap and a test
 * settings screen on a long press. It also starts a manual upgrade check. onCreateView stores the
 * host activity as context before initViews wires the views, and every later listener, the worker
 * thread and handler read that context. Tapping the update row while no download has completed
 * shows a progress dialog and checks for updates on a worker thread, which reports back through
 * handler or a main-thread toast. In every other case a toast reports the download instead.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.imoker.FeedbackActivity;
import com.galtedex.imoker.R;
import com.galtedex.imoker.person.SettingTestActivty;

public class AboutFragment extends Fragment implements OnClickListener{


	@SuppressWarnings("unused")
	private ImageView icon;
	private TextView versionText;
	private RelativeLayout updateLayout;
	private RelativeLayout feedbackLayout;

	/**
	 * Host activity, assigned in onCreateView; it stays null until the view is first created.
	 */
	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.about_set_layout, container, false);
		// Must precede initViews, which already needs context to read the version name and code.
		context = getActivity();
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		icon = (ImageView) v.findViewById(R.id.about_icon);
		versionText = (TextView) v.findViewById(R.id.txt_about_version);
		updateLayout = (RelativeLayout) v.findViewById(R.id.about_update);
		// Long press on the version row opens the test settings screen
		RelativeLayout Version = (RelativeLayout) v.findViewById(R.id.about_viersion);

		Version.setOnLongClickListener(new OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				Intent intent = new Intent(context,SettingTestActivty.class);
				startActivity(intent);
				// Returning false reports the long press as not consumed.
				return false;
			}
			
		});
		
		feedbackLayout = (RelativeLayout) v.findViewById(R.id.feedback);
		feedbackLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FeedbackActivity.class);
				startActivity(intent);
			}

		});

		// Joins version name and code, e.g. name "2.1" and code 15 give "v2.1.15".
		versionText.setText("v" + UpgradeUtils.getLocalVersionName(context) + "." + UpgradeUtils.getLocalVersionCode(context));
		// Only the update row is routed to the fragment's own onClick below.
		updateLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A check starts only for the update row with no completed download; otherwise a short
		// toast is shown. A stored isForceUpgrade of exactly "3" picks the forced-upgrade notice,
		// and any other value, or none, picks the plain download notice, because "3".equals never
		// matches null.
		if (v.getId() == R.id.about_update && !UpgradeUtils.isDownloadComplete(context))
			startUpdate();
		else 
			Toast.makeText(context,
					("3".equals(CommonPrefs.getString2(context, "isForceUpgrade")))?R.string.notice_isForceUpgradedownload:R.string.notice_isdownload, 0).show();
	}

	/**
	 * Created with the default constructor, so it is tied to the looper of the thread that builds
	 * the fragment. It receives codes from UpgradeUtils.checkForUpdate: 16 and 18 both show the
	 * error toast, 17 the invalid-package toast, and other codes are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
	        case 16:
	            Toast.makeText(context, R.string.upgrade_error, Toast.LENGTH_LONG).show();
	            break;
			case 17:
				Toast.makeText(context, R.string.upgrade_apk_invalidate, Toast.LENGTH_SHORT).show();
				break;
			case 18:
	            Toast.makeText(context, R.string.upgrade_error, Toast.LENGTH_LONG).show();
	            break;
			}
		}
	};

	// 开始升级处理
	private void startUpdate() {

		// The dialog is shown on the calling thread before the worker starts; the two failure
		// branches below dismiss it themselves.
		UpgradeUtils.showProgressDialog(context);

		new Thread(new Runnable() {
			public void run() {
				// Network and address lookups run off the main thread, so their results come back
				// only via ToastUtil.showOnMainThread or handler.
				if (!NetUtil.isNetworkAvailable(context)) {
					UpgradeUtils.dismissProgress();
					// The toast is shown on the main thread, so this worker thread can end.
					CharSequence networkerror = context.getResources().getText(R.string.no_network);
					ToastUtil.showOnMainThread(context, networkerror,
							Toast.LENGTH_SHORT);
				} else {
					// Set before the address lookup, so the flag is already true even when no
					// update address is configured.
					UpgradeUtils.manualCheck = true;
					AddressAgency configStore = AddressAgency.getInstance(context);
					String serverURL = configStore.getAddress("APP_UPDATE_URL");
					// A null APP_UPDATE_URL entry skips the check and shows the check-failed toast
					// instead.
					if(serverURL!=null){
						String configuationURL = UpgradeUtils.buildUpdateUrl(context,serverURL);
						UpgradeUtils.checkForUpdate(context,configuationURL,handler);
					}else{
						UpgradeUtils.dismissProgress();
						String failMessage = context.getResources().getString(R.string.check_upgrade_fail);
						ToastUtil.showOnMainThread(context, failMessage, Toast.LENGTH_SHORT);
					}
				}
			}
		}).start();
	}
}
