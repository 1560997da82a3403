/*
 * Account screen with three image buttons that open login, video collection and video history.
 * onAttach stores the host activity as context before any click can use it. onCreateView registers
 * a receiver for "UserSuccess" broadcasts that only logs, and onDestroyView unregisters it,
 * pairing each registration with one unregister per view lifecycle.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.person.Login;
import com.galtedex.imoker.video.VideoCollectionActivity;
import com.galtedex.imoker.video.VideoHistoryActivity;

public class PersonAccountFragment extends Fragment implements OnClickListener{
	
	private ImageView infoView;
	private ImageView collectionView;
	private ImageView historyView;
	private Context context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.perosn_account, container, false);
		IntentFilter receiveFilter = new IntentFilter();
		receiveFilter.addAction("UserSuccess");
		// Registered on the activity rather than the fragment, so it outlives the view unless
		// onDestroyView removes it; each recreated view registers it again.
		getActivity().registerReceiver(userReceiver, receiveFilter);
		initViews(v);
		return v;
	}
	
	BroadcastReceiver userReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("UserSuccess")){
				Log.d("PerosnAccount", "===========AppConstants.UserSuccess=============");
			}
		}
	};
   
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set on attach, before onCreateView, so the click handler below always finds a context.
        context = activity;
    }
    
	@Override
	public void onDestroyView() {
		// Unregistered before super while getActivity() still returns the host that registered it.
		getActivity().unregisterReceiver(userReceiver);
		super.onDestroyView();
	}
	
	private void initViews(View v) {
		infoView = (ImageView) v.findViewById(R.id.person_info);
		infoView.setOnClickListener(this);
		collectionView = (ImageView) v.findViewById(R.id.person_collection);
		collectionView.setOnClickListener(this);
		historyView = (ImageView) v.findViewById(R.id.person_histor);
		historyView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Clicks from any other view reach default and do nothing.
		switch (viewId) {
		case R.id.person_info:
			final Intent personIntent = new Intent(context,Login.class);
			startActivity(personIntent);
			break;
		case R.id.person_collection:
			final Intent collIntent = new Intent(context,VideoCollectionActivity.class);
			startActivity(collIntent);
			break;
		case R.id.person_histor:
			final Intent hisIntent = new Intent(context,VideoHistoryActivity.class);
			startActivity(hisIntent);
			break;
		default:
			break;
		}
	}
}
