/*
 * Runs the cloud account screen: password or QQ sign-in, logout, editing of nickname, signature,
 * mail, birthday and sex, and a grid of uploaded head photos with upload, set-as-default and
 * delete. Work that touches the network or the photo store runs on plain threads and reports back
 * through the single handler by message code, so views change only in handleMessage or other
 * main-thread callbacks. Profile values live in the shared MyApplication.deviceHelper, are
 * mirrored into LocalDatabase and are pushed to the server by postUserInfo. mImagePath carries a
 * picture from camera or gallery through crop, save and upload. mHeadItems and mImageUrlList are
 * parallel lists that a grid position indexes together.
 */
package com.galtedex.imoker.person;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galtedex.easybus.util.StringUtil;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.fcloud.PhotoActivity;
import com.galtedex.imoker.fcloud.Register;
import com.galtedex.imoker.video.data.NetAction;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.solide.imagelibs.DiskLruCache;
import com.solide.imagelibs.ImageCache;
import com.solide.imagelibs.ImageFetcher;
import com.solide.imagelibs.ImageResizer;
import com.solide.imagelibs.ImageWorker;
import com.solide.imagelibs.OnSubString;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceCommon;
import unnamed.CloudHttpClient;
import unnamed.CloudPhotoDb;
import unnamed.HeadActionDialog;
import unnamed.LocalDatabase;
import unnamed.LoginHelper;
import unnamed.MemberInfo;
import unnamed.MemberListBean;
import unnamed.UpgradeUtils;
import unnamed.UserSettings;

public class Login extends FragmentActivity implements View.OnClickListener {
	private Context mContext;

	private ImageButton mBack;
	private TextView mTitle;

	private Button mRegit;
	private Button mLogin, mLoginout;

	private EditText mUserNameEdit;
	private EditText mUserPasswordEdit;
	private TextView mUserName;
	private TextView mUserNameAndId;
	private LinearLayout mNotLoginLayout;
	private LinearLayout mNowLoginLayout;
	private ProgressBar mProgressBar;

	private RelativeLayout mMainView;

	private Button buttonQQ;
	/**
	 * Static, so it is created once in onCreate and kept across later instances of this screen.
	 */
	public static Tencent mTencent;
	private TextView mQQ;
	private TextView mAge;
	private TextView mSex;

	/**
	 * Static holder of the QQ avatar URL from the last profile reply; message 13 maps it to a file
	 * in the thumbnail disk cache for upload.
	 */
	public static String mAvatarUrl;
	private Button mButtonTest;
	/**
	 * Birthday parts in the form DatePicker uses, with the month counted from 0; mYear 0 means the
	 * age text has not been parsed yet.
	 */
	private int mYear, mMonth, mDay;
	private RadioGroup mSexChoiceGroup;

	private LinearLayout mUploadHeadMenu;
	private Button mButtonUploadFromPhoto;
	private Button mButtonUploadFromCam;
	private Uri mTmpUri;
	/**
	 * Upload directory under external storage; saveBitmap creates only its last level when it is
	 * missing.
	 */
	private static final String mUploadDir = Environment
			.getExternalStorageDirectory() + "/download_test/";
	/**
	 * Path of the picture moving through camera, crop, save and upload. saveBitmap overwrites it
	 * and the delayed retry for message 15 reads it again, so the latest value wins.
	 */
	private String mImagePath;

	private TextView mSingature, mMail;
	private GridView mHeadImages;
	private HeadImageAdapter mHeadGridAdapter;
	private ImageResizer mImageFetcher;
	/**
	 * Kept parallel with mHeadItems: index i is the URL of item i. Taps read URLs and long presses
	 * read items by the same grid position.
	 */
	private ArrayList<String> mImageUrlList;
	private CloudPhotoDb mDbManager;
	private ArrayList<MemberInfo> mHeadItems;
	private Gson mGson = new Gson();
	/**
	 * When false, mPhotoTasks serves the list from the local photo cache if it has one; when true
	 * it always goes to the network.
	 */
	private boolean mRefreshPhoto = false;
	// id of the layout whose value is being edited in PersonInfoEditActivity
	private int requestCode;
	/**
	 * Last dialog built in onCreateDialog; the sex listener dismisses through this field.
	 */
	private Dialog mDialog = null;
	/**
	 * Set when the birthday or sex dialog is opened; onDestroy then posts both values in one
	 * request.
	 */
	private boolean isPersonInfoChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		mContext = this;
		initLayout();

		DeviceCommon.applyWallpaper(this, mMainView);

		/* cloud info init */
		mImageUrlList = new ArrayList<String>();
		mHeadItems = new ArrayList<MemberInfo>();
		// The cache name matches the one message 13 passes to DiskLruCache to find the avatar file
		// on disk.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("net_image_thumbs");
		mImageFetcher = new ImageFetcher(this, 99);
		// The fetcher reads URLs through mAdapter, so it always sees the current contents of
		// mImageUrlList.
		mImageFetcher.setAdapter(mAdapter);
		mImageFetcher.setLoadingImage(R.drawable.default_head);
		mImageFetcher.setImageCache(ImageCache.findOrCreateCache(this,
				cacheParams));
		// Paths containing "Signature" lose everything from the first "?", e.g.
		// "a/b.jpg?Signature=x" becomes "a/b.jpg"; other paths pass through unchanged.
		mImageFetcher.setOnSubString(new OnSubString() {

			@Override
			public String onSub(String path) {
				if (path.contains("Signature")) {
					String tmp = path.substring(0, path.indexOf("?"));
					return tmp;
				} else {
					return path;
				}

			}
		});
		// deviceHelper is shared app state and may still be null here; it is created before
		// checkLogin so the handler can read it.
		if (MyApplication.deviceHelper == null) {
			MyApplication.deviceHelper = new UserSettings();
		}
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		}
		// Must exist before checkLogin, because a successful login starts mPhotoTasks, which
		// queries it; onDestroy closes it.
		mDbManager = new CloudPhotoDb(this);
		checkLogin();

	}

	/**
	 * Binds views and click targets. The grid adapter is created here but attached to the grid
	 * only in message 16, once the photo list is known.
	 */
	private void initLayout() {
		mMainView = (RelativeLayout) findViewById(R.id.login_content);

		mRegit = (Button) findViewById(R.id.go_register);
		mRegit.setOnClickListener(this);

		mLogin = (Button) findViewById(R.id.bt_login);
		mLogin.setOnClickListener(this);

		mLoginout = (Button) findViewById(R.id.bt_login_out);
		mLoginout.setOnClickListener(this);

		mUserNameEdit = (EditText) findViewById(R.id.et_username);
		mUserPasswordEdit = (EditText) findViewById(R.id.et_userpassword);
		mUserName = (TextView) findViewById(R.id.username);
		mUserNameAndId = (TextView) findViewById(R.id.txt_username);
		findViewById(R.id.user_name_layout).setOnClickListener(this);
		mSingature = (TextView) findViewById(R.id.txt_usersign);
		findViewById(R.id.user_sign_layout).setOnClickListener(this);
		mMail = (TextView) findViewById(R.id.txt_mail);
		findViewById(R.id.mail_layout).setOnClickListener(this);
		mNotLoginLayout = (LinearLayout) findViewById(R.id.not_login);
		mNowLoginLayout = (LinearLayout) findViewById(R.id.now_login);
		mProgressBar = (ProgressBar) findViewById(R.id.login_loading);

		mTitle = (TextView) findViewById(R.id.folder_name);
		mTitle.setText(R.string.cloud_info);
		mBack = (ImageButton) findViewById(R.id.back_btn);
		mBack.setOnClickListener(this);

		mAge = (TextView) findViewById(R.id.txt_age);
		findViewById(R.id.age_layout).setOnClickListener(this);
		mSex = (TextView) findViewById(R.id.txt_sex);
		findViewById(R.id.sex_layout).setOnClickListener(this);

		// for test
		mButtonTest = (Button) findViewById(R.id.control_btn);

		/* cloud info */
		mUploadHeadMenu = (LinearLayout) findViewById(R.id.upload_head_menu);

		mButtonUploadFromPhoto = (Button) findViewById(R.id.upload_from_photo);
		mButtonUploadFromPhoto.setOnClickListener(this);
		mButtonUploadFromCam = (Button) findViewById(R.id.upload_from_cam);
		mButtonUploadFromCam.setOnClickListener(this);

		buttonQQ = (Button) findViewById(R.id.go_qq);
		buttonQQ.setOnClickListener(this);
		mQQ = (TextView) findViewById(R.id.txt_qq);

		mHeadImages = (GridView) findViewById(R.id.person_head_image);
		mHeadGridAdapter = new HeadImageAdapter(this);
		mHeadImages.setOnItemClickListener(new ItemClickListener());
		mHeadImages.setOnItemLongClickListener(new ItemLongClickListener());
	}

	/**
	 * Stores the picked date and refreshes the age text; the value reaches the server only from
	 * onDestroy.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateBirthdayText();
		}
	};

	/**
	 * The month is stored from 0, so one is added back: mYear 1990, mMonth 4, mDay 7 shows
	 * "1990-5-7".
	 */
	private void updateBirthdayText() {
		Log.e("Login", "mMonth= " + mMonth + " mDay= " + mDay + " mYear="
				+ mYear);
		mAge.setText(new StringBuilder().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 is the birthday picker and id 1 the sex chooser; both are opened by showDialog in
		// onClick.
		switch (id) {
		case 0:
			// Until a date is picked, the picker starts from the age text parsed by setBirthday;
			// text "1990-5-7" gives 1990, 4 and 7.
			if (mYear == 0)
				setBirthday(mAge.getText().toString());
			mDialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			mDialog.setCanceledOnTouchOutside(false);
			return mDialog;
		case 1:
			View view = getLayoutInflater().inflate(R.layout.dialog_sex, null);
			mSexChoiceGroup = (RadioGroup) view
					.findViewById(R.id.sex_group);
			mSexChoiceGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							group.getCheckedRadioButtonId();
							// Male stores "1" and female "0" in deviceHelper at once; the server
							// gets the value only from onDestroy.
							switch (group.getCheckedRadioButtonId()) {
							case R.id.cloud_sex_male:
								MyApplication.deviceHelper.setSex("1");
								mSex.setText(R.string.cloud_sex_male);

								break;
							case R.id.cloud_sex_wom:
								MyApplication.deviceHelper.setSex("0");
								mSex.setText(R.string.cloud_sex_wom);
								break;
							default:
								break;
							}
							if (mDialog != null)
								mDialog.dismiss();
						}
					});
			// The chooser is a styled Dialog with a fixed size of 800 by 400 pixels, not a
			// platform picker.
			mDialog = new Dialog(this, R.style.transparentDialog);
			mDialog.setContentView(view);
			Window dialogWindow = mDialog.getWindow();

			WindowManager.LayoutParams lp = dialogWindow
					.getAttributes();
			lp.width = 800;
			lp.height = 400;
			dialogWindow.setAttributes(lp);
			mDialog.show();
			return mDialog;
		default:
			break;
		}
		return mDialog;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		Log.e("Login", "===========onResume=========== ");
		StatService.onResume(this);
		super.onResume();
		// The test button is shown only while MyApplication.debugMode is set.
		if (MyApplication.debugMode)
			mButtonTest.setVisibility(View.VISIBLE);
		else
			mButtonTest.setVisibility(View.GONE);
	}

	/**
	 * Starts the stored-login check and passes the handler so that results can come back as
	 * messages.
	 */
	public void checkLogin() {
		LoginHelper.initLogin("Login", mContext, 0, handler, true);
	}

	/**
	 * Runs on the main thread and is where all background work reports back; each what code below
	 * selects a screen state.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 1 shows only the spinner while a login runs.
			case 1:
				showLoading();
				break;
			case 2:
				// When PhotoActivity opened this screen, a successful login only returns result 10
				// to it and closes.
				if (PhotoActivity.class.getName().equals(
						getIntent().getStringExtra("caller"))) {
					setResult(10);
					finish();
					return;
				}
				mNotLoginLayout.setVisibility(View.GONE);
				mNowLoginLayout.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				if (MyApplication.deviceHelper.getUserType().equals("qq"))
					mQQ.setText(R.string.cloud_bind);
				else
					mQQ.setText(R.string.cloud_not_bind);

				// Stored fields may hold the text "null". It is stripped out, so a stored "null"
				// shows as empty.
				String name = MyApplication.deviceHelper.getNickname();
				if (name != null)
					mUserNameAndId.setText(name.replace("null", ""));

				String sign = MyApplication.deviceHelper.getSign();
				if (sign != null)
					mSingature.setText(sign.replace("null", ""));

				String age = MyApplication.deviceHelper.getBirthday();
				if (age != null && !age.equals("null"))
					mAge.setText(age);

				String sex = MyApplication.deviceHelper.getSex();
				if (sex != null && !sex.equals("null"))
					if (sex.equals("1"))
						mSex.setText(R.string.cloud_sex_male);
					else
						mSex.setText(R.string.cloud_sex_wom);

				String mail = MyApplication.deviceHelper.getEmail();
				if (mail != null)
					mMail.setText(mail.replace("null", ""));
				// Loads the head photo list, trying the local cache first.
				mRefreshPhoto = false;
				new Thread(mPhotoTasks).start();
				break;

			case 3:
				// Code 3 is a failed login; msg.obj carries the message, and the generic failure
				// text is used when it is absent.
				mNotLoginLayout.setVisibility(View.VISIBLE);
				mNowLoginLayout.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				if (msg.obj == null)
					msg.obj = getString(R.string.cloud_login_fail);
				Toast.makeText(Login.this, msg.obj + "", Toast.LENGTH_SHORT)
						.show();

				break;
			case 18:
				Log.i("Login", "cursor is null");
				// The layout follows whether a QQ open id is stored; an empty id means not logged
				// in.
				if (MyApplication.deviceHelper.getOpenId().equals("")) {
					mNotLoginLayout.setVisibility(View.VISIBLE);
					mNowLoginLayout.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.GONE);
				} else {
					mNotLoginLayout.setVisibility(View.GONE);
					mNowLoginLayout.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.GONE);
				}
				break;
			case 11:
				// Code 11 is the logged-out state; it also hides the upload menu.
				mNotLoginLayout.setVisibility(View.VISIBLE);
				mNowLoginLayout.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mUploadHeadMenu.setVisibility(View.GONE);
				break;
			case 13:
				// update the views after a QQ login
				mNotLoginLayout.setVisibility(View.GONE);
				mNowLoginLayout.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mQQ.setText(R.string.cloud_bind);
				mUserNameAndId.setText(MyApplication.deviceHelper.getNickname());
				if (MyApplication.deviceHelper.getSex() == null)
					MyApplication.deviceHelper.setSex("1");
				if (MyApplication.deviceHelper.getSex().equals("1"))
					mSex.setText(R.string.cloud_sex_male);
				else
					mSex.setText(R.string.cloud_sex_wom);

				Log.i("Login",
						"getUserType= "
								+ MyApplication.deviceHelper.getUserType());
				Log.i("Login",
						"getIsLogin= "
								+ MyApplication.deviceHelper.getIsLogin()
								+ " mImageUriList= " + mImageUrlList.get(0));
				// The second clause repeats the "qq" check, so the upload runs whenever the user
				// type is "qq" and isLogin is not "1"; the head pic id test cannot change the
				// outcome. The avatar file is found by its URL in the thumbnail disk cache.
				if ((MyApplication.deviceHelper.getDefHeadPicId() != null
						&& !MyApplication.deviceHelper.getDefHeadPicId().equals("null") || MyApplication.deviceHelper
						.getUserType().equals("qq"))
						&& MyApplication.deviceHelper.getUserType().equals("qq")
						&& !MyApplication.deviceHelper.getIsLogin().equals("1")) {
					mImagePath = DiskLruCache
							.createFilePath(DiskLruCache.getDiskCacheDir(
									Login.this, "net_image_thumbs"), mAvatarUrl);
					uploadHeadImage(mImagePath);
				}
				break;

			case 14:
				// update the views after an automatic QQ login
				mNotLoginLayout.setVisibility(View.GONE);
				mNowLoginLayout.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mUserNameAndId.setText(MyApplication.deviceHelper.getNickname());
				if (MyApplication.deviceHelper.getSex() == null)
					MyApplication.deviceHelper.setSex("1");
				if (MyApplication.deviceHelper.getSex().equals("1"))
					mSex.setText(R.string.cloud_sex_male);
				else
					mSex.setText(R.string.cloud_sex_wom);

				// Code 14 follows the QQ profile reply. The open id and token stored by UiCallback
				// are used to sign in to the cloud account with type "qq".
				LoginHelper.login(
						MyApplication.deviceHelper.getOpenId(),
						MyApplication.deviceHelper.getAccessToken(),
						"qq", "YOUR_QQ_APP_ID", mContext,
						handler, "Login");

				break;

			case 15:
				// Code 15 is the one-second retry posted by uploadHeadImage while the image file
				// is not yet on disk.
				uploadHeadImage(mImagePath);

				break;
			case 16:
				// Code 16 carries the list from mPhotoTasks; a null list keeps the current items.
				MemberListBean headPhotos = (MemberListBean) msg.obj;
				if (headPhotos != null) {
					mHeadItems.clear();
					mImageUrlList.clear();
					mHeadItems = headPhotos.getItems();
				}
				MemberInfo mDefalutlist = null;
				if (mHeadItems != null) {
					// The default head (id equal to defHeadPicId) is moved to index 0 in both
					// lists. Items a, b, c with default b become b, a, c, and the lists stay
					// parallel.
					for (MemberInfo item : mHeadItems) {
						if (item.getId().equals(
								MyApplication.deviceHelper
										.getDefHeadPicId())) {
							mDefalutlist = item;
						}
						mImageUrlList.add(item.getImageUrl());
					}
					if (mDefalutlist != null) {
						mImageUrlList.remove(mDefalutlist.getImageUrl());

						mHeadItems.remove(mDefalutlist);
						mHeadItems.add(0, mDefalutlist);

						mImageUrlList.add(0, mDefalutlist.getImageUrl());
					}
				}
				// The adapter is attached here, and setHeadList resizes the grid before the
				// refresh.
				mHeadImages.setAdapter(mHeadGridAdapter);
				mHeadGridAdapter.setHeadList(mHeadItems);
				mHeadGridAdapter.notifyDataSetChanged();
				break;
			case 17:
				// Code 17 follows a successful head change or delete and reloads the list from the
				// network, skipping the stale cache.
				mRefreshPhoto = true;
				new Thread(mPhotoTasks).start();

				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Login", "[onActivityResult] resultCode = " + resultCode);
		Log.d("Login", "[onActivityResult] requestCode = " + requestCode);
		String[] proj;
		Cursor cursor;
		// -1 is RESULT_OK. Request 1 is the camera, 2 the gallery pick and 3 the crop; the first
		// two go on to a crop, and the crop goes on to an upload.
		if (resultCode == -1) {
			if (requestCode == 1) {
				// The camera wrote to mTmpUri, so the file path is read from the MediaStore DATA
				// column before cropping.
				proj = new String[] { MediaStore.Images.Media.DATA };
				cursor = getContentResolver().query(mTmpUri, proj, null, null,
						null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(proj[0]);
					cursor.moveToFirst();
					mImagePath = cursor.getString(column_index);
					Log.d("Login", "[onActivityResult] imagePath = "
							+ mImagePath);
					cursor.close();
					cropImage(mTmpUri);
				}
			} else if (requestCode == 2) {
				Uri mainUri = data.getData();
				cropImage(mainUri);
			} else if (requestCode == 3) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The crop returns the bitmap inline under "data", because cropImage asks for
					// return-data.
					Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMddHHmmssSSS");
					try {
						Date mDate = new Date(System.currentTimeMillis());
						String savePath = sdf.format(mDate);
						// saveBitmap sets mImagePath, so it must run before the upload and the
						// database update that read it. The file name is the time as 17 digits in
						// the form yyyyMMddHHmmssSSS.
						saveBitmap(bitmap, savePath);
						uploadHeadImage(mImagePath);
						LocalDatabase database = new LocalDatabase(
								mContext);
						// The local record gets "temp" as its head id until updateHeadPic stores
						// the id the server returns.
						database.updateUserHead(
								MyApplication.deviceHelper.getId(),
								"temp", mImagePath);
						database.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if(resultCode == 2){
			// Result 2 is passed on as result 10 when PhotoActivity was the caller, as in message
			// 2.
			if (PhotoActivity.class.getName().equals(
					getIntent().getStringExtra("caller"))) {
				setResult(10);
				finish();
			}
		}else if(resultCode == 4){
			// Result 4 comes from PersonInfoEditActivity. All three edits use request code 3, so
			// the edited field is chosen by the requestCode field set in onClick, not by the
			// parameter.
			String result = data.getStringExtra("changeValue");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("imei", UpgradeUtils.getImei(mContext));
			switch (this.requestCode) {
			case R.id.user_name_layout:
				params.put("nickname", result);
				mUserNameAndId.setText(result);
				break;
			case R.id.user_sign_layout:
				params.put("sign", result);
				mSingature.setText(result);
				break;
			case R.id.mail_layout:
				params.put("email", result);
				mMail.setText(result);
				break;
			default:
				break;
			}
			// The new value and the device imei are posted in the background; the view was already
			// updated above.
			postUserInfo(params);
		}
		// Every result also goes to the Tencent client, so it can complete a QQ login started by
		// mTencent.login.
		if (mTencent != null) {
			if (!mTencent.onActivityResult(requestCode, resultCode, data)) {
				if (data != null)
					Log.i("Login", "data.getData() = " + data.getData());
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Asks a system crop activity for a square 256 by 256 image returned inline; the result comes
	 * back as request 3.
	 */
	public void cropImage(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);

	}

	/**
	 * Writes the bitmap as a JPEG at quality 80 into mUploadDir as name plus ".jpeg" and keeps
	 * that path in mImagePath. Write errors are thrown to the caller.
	 */
	public void saveBitmap(Bitmap bitmap, String name) throws IOException {
		File file = new File(mUploadDir);
		if (!file.exists()) {
			// mkdir creates only the last level of the path.
			file.mkdir();
		}
		mImagePath = mUploadDir + name + ".jpeg";
		file = new File(mImagePath);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("Login", "onDestroy=============== " + isPersonInfoChange);
		// Birthday and sex are sent only here, once per visit, using the current age text and the
		// stored sex.
		if (isPersonInfoChange) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sex", MyApplication.deviceHelper.getSex());
			params.put("birthday", mAge.getText().toString());
			params.put("imei", UpgradeUtils.getImei(this));
			postUserInfo(params);
		}
		// Closes the photo store opened in onCreate.
		mDbManager.close();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity itself hides the upload menu.
		if (mUploadHeadMenu.getVisibility() == View.VISIBLE)
			mUploadHeadMenu.setVisibility(View.GONE);
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			// The soft keyboard is hidden after leaving, using the back button's window token.
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.go_register:
			// The registration result returns with request 1 and is handled by its resultCode in
			// onActivityResult.
			startActivityForResult(new Intent(this, Register.class), 1);
			break;
		case R.id.bt_login:
			// LoginHelper reports back through the handler, starting with the spinner message.
			LoginHelper.login(mUserNameEdit.getText().toString(),
					mUserPasswordEdit.getText().toString(), null, null,
					mContext, handler, "Login");
			break;
		case R.id.go_qq:
			// A QQ login starts only without a valid session. UiCallback then stores the token and
			// requests the profile.
			if (!mTencent.isSessionValid()) {
				IUiListener listener = new UiCallback() {
					@Override
					protected void onLoginInfo(JSONObject response) {
					}
				};
				mTencent.login(this, "all", listener);
			}

			break;
		case R.id.user_name_layout:
			// Records which field is being edited; onActivityResult uses this field to match the
			// reply.
			requestCode = R.id.user_name_layout;
			Intent intent = new Intent(Login.this, PersonInfoEditActivity.class);
			intent.putExtra("title", getResources().getString(R.string.cloud_username));
			intent.putExtra("currentValue", mUserNameAndId.getText().toString());
			startActivityForResult(intent, 3);
			break;
		case R.id.user_sign_layout:
			requestCode = R.id.user_sign_layout;
			Intent intent2 = new Intent(Login.this, PersonInfoEditActivity.class);
			intent2.putExtra("isLargeInfo", true);
			intent2.putExtra("title", getResources().getString(R.string.cloud_sign));
			intent2.putExtra("currentValue", mSingature.getText().toString());
			startActivityForResult(intent2, 3);
			break;
		case R.id.age_layout:
			// Marks the profile as changed so that onDestroy posts birthday and sex.
			isPersonInfoChange = true;
			showDialog(0);
			break;
		case R.id.sex_layout:
			isPersonInfoChange = true;
			showDialog(1);
			break;
		case R.id.mail_layout:
			requestCode = R.id.mail_layout;
			Intent intent3 = new Intent(Login.this, PersonInfoEditActivity.class);
			intent3.putExtra("title", getResources().getString(R.string.cloud_mail));
			intent3.putExtra("currentValue", mMail.getText().toString());
			startActivityForResult(intent3, 3);
			break;
		case R.id.bt_login_out:
			// The server logout runs in the background while the local state and view switch at
			// once, whatever its result.
			logout();
			MyApplication.deviceHelper.setIsLogin("0");
			LocalDatabase database = new LocalDatabase(Login.this);
			database.setLoginState(0);
			database.close();
			handler.obtainMessage(11).sendToTarget();
			break;

		case R.id.upload_from_photo: {
			// A gallery pick returns as request 2.
			Intent intent4 = new Intent(Intent.ACTION_PICK, null);
			intent4.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent4, 2);
		}
			break;
		case R.id.upload_from_cam: {
			mUploadHeadMenu.setVisibility(View.GONE);
			Intent intent5 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
	        // The camera writes into a new MediaStore entry, and its uri is kept for request 1.
	        mTmpUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent5.putExtra(MediaStore.EXTRA_OUTPUT, mTmpUri);
			startActivityForResult(intent5, 1);
		}
			break;

		default:
			break;
		}
	}

	/**
	 * Hides both account layouts so that only the spinner shows.
	 */
	private void showLoading() {
		mProgressBar.setVisibility(View.VISIBLE);
		mNotLoginLayout.setVisibility(View.GONE);
		mNowLoginLayout.setVisibility(View.GONE);
	}

	private void logout() {
		// Runs off the main thread. A connect timeout posts message 12; other errors are only
		// logged.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String cibnLoginout = "http://cloud.example:80/fCloud/user_logout";
				try {
					CloudHttpClient.postForString(cibnLoginout, null);
				} catch (ConnectTimeoutException e) {
					Log.e("Login", "ConnectTimeoutException= " + e);
					handler.obtainMessage(12).sendToTarget();
				} catch (Exception e) {
					Log.e("Login", "e.printStackTrace()= " + e);
				}
			}
		}).start();
	}

	/**
	 * Posts only the keys in params. On any ret other than "-1", the server's full profile
	 * replaces the local one in deviceHelper and in LocalDatabase.
	 */
	private void postUserInfo(final HashMap<String, String> params) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String cibnSetInfo = "http://cloud.example:80/fCloud/user_modify";
				try {
					String response = CloudHttpClient.postForString(
							cibnSetInfo, params);
					if (!StringUtil.isEmpty(response)) {
						JSONObject jsonObject = new JSONObject(response);
						String ret = jsonObject.getString("ret");
						String retInfo = jsonObject.getString("retInfo");
						// Each getString throws when its key is missing and lands in the catch
						// below, after the earlier setters have already run.
						if (!ret.equals("-1")) {
							JSONObject ajson = jsonObject
									.getJSONObject("result");
							if (MyApplication.deviceHelper == null) {
								MyApplication.deviceHelper = new UserSettings();
							}
							MyApplication.deviceHelper.setId(ajson.getString("id"));
							MyApplication.deviceHelper.setName(ajson
									.getString("name"));
							MyApplication.deviceHelper.setBirthday(ajson
									.getString("birthday"));
							MyApplication.deviceHelper.setNickname(ajson
									.getString("nickname"));
							MyApplication.deviceHelper.setSex(ajson
									.getString("sex"));
							MyApplication.deviceHelper.setEmail(ajson
									.getString("email"));
							MyApplication.deviceHelper.setDefHeadPicId(ajson
									.getString("defHeadPicID"));
							MyApplication.deviceHelper.setSign(ajson
									.getString("sign"));
							LocalDatabase database = new LocalDatabase(mContext);
							database.updateUser(
									MyApplication.deviceHelper
											.getId(),
									MyApplication.deviceHelper
											.getName(),
									MyApplication.deviceHelper
											.getPassword(),
									MyApplication.deviceHelper
											.getBoundId(),
									MyApplication.deviceHelper
											.getCarrierCode(),
									MyApplication.deviceHelper
											.getId(), "1", "1",
									MyApplication.deviceHelper
											.getBirthday(),
									MyApplication.deviceHelper
											.getNickname(),
									MyApplication.deviceHelper
											.getSex(),
									MyApplication.deviceHelper
											.getEmail(),
									MyApplication.deviceHelper
											.getDefHeadPicId(),
									MyApplication.deviceHelper
											.getSign(),
									MyApplication.deviceHelper
											.getUserType(),
									MyApplication.deviceHelper
											.getOpenId(),
									MyApplication.deviceHelper
											.getAccessToken(),
									MyApplication.deviceHelper.getDeviceType());
							database.close();
						}
					}
				} catch (ConnectTimeoutException e) {
					Log.e("Login", "ConnectTimeoutException= " + e);
				} catch (Exception e) {
					Log.e("Login", "e.printStackTrace()= " + e);
				}
			}
		}).start();
	}

	/**
	 * Uploads the file at path on a new thread. When ret is "0", the returned id becomes the
	 * default head id through updateHeadPic, on the same thread.
	 */
	private void uploadHeadImage(final String path) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					String response = CloudHttpClient.uploadFile(Integer.valueOf(0), path, 4, 1);
					if (!StringUtil.isEmpty(response)) {
						JSONObject jsonObject = new JSONObject(response);
						String ret = jsonObject.getString("ret");
						String retInfo = jsonObject.getString("retInfo");
						if (!ret.equals("-1")) {
							if (ret.equals("0")) {
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("defHeadPicID", jsonObject
										.getJSONObject("result").getString("id"));
								params.put("imei", UpgradeUtils.getImei(mContext));
								// The local path passed here is mImagePath as it is at this
								// moment, not path.
								updateHeadPic(
										jsonObject.getJSONObject("result")
												.getString("id"), mImagePath,
										params);
							}
						}
					}
				} catch (ConnectTimeoutException e) {
					Log.e("Login", "ConnectTimeoutException= " + e);
				} catch (FileNotFoundException e) {
					// the image file is not there yet, retry later
					handler.sendMessageDelayed(
							handler.obtainMessage(15),
							1000);
				} catch (Exception e) {
					Log.e("Login", "e.printStackTrace()= " + e);
				}
			}
		}).start();
	}

	/**
	 * Requests the QQ simple profile with no reauth retry and shows the spinner while it is
	 * pending; RequestCallback then posts message 14.
	 */
	private void requestQqUserInfo() {
		if (checkQqSession()) {
			mTencent.requestAsync("user/get_simple_userinfo", null,
					"GET", new RequestCallback(
							"get_simple_userinfo", false), null);
			mNotLoginLayout.setVisibility(View.GONE);
			mNowLoginLayout.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private boolean checkQqSession() {
		// Needs both a valid session and an open id; otherwise a toast asks the user to log in
		// first.
		boolean ready = mTencent.isSessionValid()
				&& mTencent.getOpenId() != null;
		if (!ready)
			Toast.makeText(this, "login and get openId first, please!",
					Toast.LENGTH_SHORT).show();
		return ready;
	}

	/**
	 * Receives the QQ login result: it stores the open id and token, marks the user type "qq" and
	 * then requests the profile. onLoginInfo is a hook that subclasses, such as the one in
	 * onClick, may override.
	 */
	class UiCallback implements IUiListener {
		@Override
		public void onComplete(JSONObject response) {
			Log.i("Login", "BaseUiListener response received");
			if (MyApplication.deviceHelper == null) {
				MyApplication.deviceHelper = new UserSettings();
			}
			try {
				MyApplication.deviceHelper.setOpenId(response.getString("openid"));
				MyApplication.deviceHelper.setAccessToken(response
						.getString("access_token"));
				MyApplication.deviceHelper.setUserType("qq");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			onLoginInfo(response);
			requestQqUserInfo();
		}

		protected void onLoginInfo(JSONObject response) {
		}

		@Override
		public void onError(UiError e) {
			Log.i("Login", " UiError = " + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * Handles the profile reply. action names the scope for a reauth, and retryOnAuthError decides
	 * whether one is tried.
	 */
	class RequestCallback implements IRequestListener {

		private Boolean retryOnAuthError = false;
		private String action = "all";

		public RequestCallback(String action, boolean retryOnAuthError) {
			this.action = action;
			this.retryOnAuthError = retryOnAuthError;
		}

		@Override
		public void onComplete(final JSONObject response, Object state) {
			Log.i("Login", "onComplete response = " + response + " state="
					+ state);
			if (MyApplication.deviceHelper == null) {
				MyApplication.deviceHelper = new UserSettings();
			}
			try {
				MyApplication.deviceHelper.setNickname(response.getString("nickname"));
				// The gender maps to "1" when it equals the literal checked here, otherwise to
				// "0", matching the sex codes used elsewhere.
				if (response.getString("gender").equals("男"))
					MyApplication.deviceHelper.setSex("1");
				else
					MyApplication.deviceHelper.setSex("0");
				// The avatar URL also serves as the head id and becomes the only grid URL until
				// the real list loads.
				mAvatarUrl = response.getString("figureurl_qq_2");
				MyApplication.deviceHelper.setDefHeadPicId(mAvatarUrl);
				mImageUrlList.clear();
				mImageUrlList.add(mAvatarUrl);
				handler.obtainMessage(14).sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a parse error above.
			checkReAuth(response, state);
		}

		protected void checkReAuth(final JSONObject response, Object state) {
			try {
				// Reauth runs on the main thread and only when this callback was built with retry
				// on; requestQqUserInfo builds it with false.
				if (response.getInt("ret") == 100030 && retryOnAuthError) {
					Runnable headPortraitTask = new Runnable() {

						@Override
						public void run() {
							mTencent.reAuth(Login.this, action,
									new UiCallback());
						}

					};
					runOnUiThread(headPortraitTask);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("toddtest", response.toString());
			}
		}

		@Override
		public void onIOException(final IOException e, Object state) {
		}

		@Override
		public void onMalformedURLException(final MalformedURLException e,
				Object state) {
		}

		@Override
		public void onJSONException(final JSONException e, Object state) {
		}

		@Override
		public void onConnectTimeoutException(final ConnectTimeoutException e,
				Object state) {
		}

		@Override
		public void onSocketTimeoutException(final SocketTimeoutException e,
				Object state) {
		}

		@Override
		public void onUnknowException(final Exception e, Object state) {
		}

		@Override
		public void onHttpStatusException(final HttpStatusException e,
				Object state) {
		}

		@Override
		public void onNetworkUnavailableException(
				final NetworkUnavailableException e, Object state) {
		}
	}

	/* cloud info */
	public void setBirthday(String birthday) {
		// Expects "year-month-day". For example, "1990-5-7" sets 1990, 4 and 7 and stores the text
		// in deviceHelper; null or empty input leaves the fields as they were.
		if (birthday != null && !birthday.equals("")) {
			String strings[] = birthday.split("-");
			mYear = Integer.valueOf(strings[0]);
			mMonth = Integer.valueOf(strings[1]) - 1;
			mDay = Integer.valueOf(strings[2]);
			MyApplication.deviceHelper.setBirthday(birthday);
		}

	}

	/**
	 * Runs on its own thread. It uses the cached JSON from CloudPhotoDb unless that is empty or
	 * mRefreshPhoto is set, fetches from NetAction otherwise, and hands the result, possibly null,
	 * to message 16.
	 */
	Runnable mPhotoTasks = new Runnable() {

		@Override
		public void run() {
			MemberListBean mLocalTask = null;
			String json = mDbManager.queryPhotoContent(
					 1, MyApplication.deviceHelper.getId(),
					4, 1, 0);
			// The else belongs to this if, so cached JSON that fails to parse yields null rather
			// than a network fetch.
			if (!TextUtils.isEmpty(json) && !mRefreshPhoto)
				try {
					mLocalTask = mGson.fromJson(json,
							new TypeToken<MemberListBean>() {
							}.getType());
				} catch (JsonParseException e) {
					Log.e("Login", "cache parse error", e);
				}
			else
				mLocalTask = new NetAction(getApplicationContext()).getPhotoJson("0", 1,
						8, 4, 1, 0);

			handler.obtainMessage(16, mLocalTask)
					.sendToTarget();
		}
	};

	/**
	 * Shows up to eight heads plus an add tile and keeps only a weak reference to the activity
	 * context.
	 */
	class HeadImageAdapter extends BaseAdapter {
		private ArrayList<MemberInfo> imageUrlList;
		private WeakReference<Context> contextRef;

		public HeadImageAdapter(Context context) {
			contextRef = new WeakReference<Context>(context);
		}

		public void setHeadList(ArrayList<MemberInfo> imageList) {
			this.imageUrlList = imageList;
			updateColumns(imageList);
		}

		/**
		 * Sizes the grid to one row. For example, 3 items give 4 columns, so at density 2 the grid
		 * is 880 by 220 pixels with 200-pixel columns.
		 */
		public void updateColumns(ArrayList<MemberInfo> imageList) {
			int count;
			if (imageList != null && !imageList.isEmpty()) {
				count = imageList.size();
				if (count < 8)
					count++;
			} else {
				count = 1;
			}
			DisplayMetrics metrics = new DisplayMetrics();
			Login.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float density = metrics.density;
			mHeadImages.setColumnWidth((int) (100 * density));
			mHeadImages.setHorizontalSpacing(10);
			mHeadImages.setStretchMode(GridView.NO_STRETCH);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					(int) (110 * count * density), (int) (110 * density));
			mHeadImages.setLayoutParams(lParams);
			mHeadImages.setNumColumns(count);
		}

		/**
		 * Uses the same rule as updateColumns: an add tile is counted below eight items and none
		 * at eight or more, and an empty or null list shows only the add tile.
		 */
		@Override
		public int getCount() {
			int count;
			if (imageUrlList != null && !imageUrlList.isEmpty()) {
				count = imageUrlList.size();
				if (count < 8)
					count++;
			} else {
				count = 1;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			if (imageUrlList == null || imageUrlList.isEmpty())
				return null;
			else
				return imageUrlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				Context context = contextRef.get();
				if (context != null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.person_head_gridview_item, null);
					viewHolder = new ViewHolder();
					viewHolder.headImage = (ImageView) convertView
							.findViewById(R.id.iv_head);
					convertView.setTag(viewHolder);
				} else
					viewHolder = null;
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// With fewer items than cells, the last cell is the add tile; other cells load their
			// image by position through the fetcher.
			int count = getCount();
			if (imageUrlList != null) {
				if (imageUrlList.size() < count) {
					if (position + 1 == count)
						viewHolder.headImage
								.setImageResource(R.drawable.add_head);
					else
						mImageFetcher.loadImage(position, viewHolder.headImage);
				} else {
					mImageFetcher.loadImage(position, viewHolder.headImage);
				}
			} else {
				viewHolder.headImage.setImageResource(R.drawable.add_head);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView headImage;
		}
	}

	/**
	 * Opens the full view for the URL at this position in mImageUrlList.
	 */
	public void showHeadImage(int position) {
		Intent intent = new Intent(getApplicationContext(),
				PersonHeadImageShowActivity.class);
		intent.putExtra("person_head_url", mImageUrlList.get(position));
		startActivity(intent);
	}

	/**
	 * The default head, kept at index 0 by message 16, gets no action dialog, so it can be neither
	 * deleted nor re-set.
	 */
	public void showHeadActionDialog(int position) {
		if (!MyApplication.deviceHelper.getDefHeadPicId().equals(
				mHeadItems.get(position).getId())) {
			new HeadActionDialog(mContext, position, headActionListener).show();
		}
	}

	private HeadActionDialog.HeadActionListener headActionListener = new HeadActionDialog.HeadActionListener() {

		@Override
		public void onHeadAction(Boolean isSetToDefalut, int position) {
			// The id is read on the main thread before either worker thread starts.
			final String id = mHeadItems.get(position).getId();
			if (isSetToDefalut) {
				final HashMap<String, String> params = new HashMap<String, String>();
				params.put("defHeadPicID", id);
				params.put("imei", UpgradeUtils.getImei(mContext));
				// Setting a default posts the new defHeadPicID and reloads the list on success.
				new Thread(new Runnable() {
					@Override
					public void run() {
						updateHeadPic(id, mImageUrlList.get(position), params);
					}
				}).start();
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Deleting sends only this id; on ret "0", message 17 reloads the list
						// from the network.
						ArrayList<String> list = new ArrayList<String>(1);
						list.add(id);
						try{
							String response = CloudHttpClient.deleteFiles(list);
							handleUploadResult(response);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}).start();
			}

		}

	};

	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// A tap on the add tile toggles the upload menu; a tap on any other cell opens that
			// picture.
			int count = mHeadGridAdapter.getCount();
			if (mImageUrlList != null && mImageUrlList.size() < count) {
				if (position + 1 == count) {
					if (mUploadHeadMenu.getVisibility() == View.GONE)
						mUploadHeadMenu.setVisibility(View.VISIBLE);
					else
						mUploadHeadMenu.setVisibility(View.GONE);
				} else {
					showHeadImage(position);
				}
			} else {
				showHeadImage(position);
			}
		}
	}

	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		public boolean onItemLongClick(AdapterView<?> parent, View v,
				int position, long id) {
			// A long press on the add tile does nothing. The size comes from mHeadItems here and
			// from mImageUrlList in the tap handler, which message 16 keeps equal; returning true
			// stops a click from following.
			int count = mHeadGridAdapter.getCount();
			if (mHeadItems != null && mHeadItems.size() < count) {
				if (position + 1 != count)
					showHeadActionDialog(position);
			} else {
				showHeadActionDialog(position);
			}
			return true;
		}
	}

	/**
	 * Gives the fetcher indexed access to mImageUrlList, so grid positions map straight to URLs.
	 */
	public ImageWorker.ImageWorkerAdapter mAdapter = new ImageWorker.ImageWorkerAdapter() {
		@Override
		public Object getItem(int num) {
			return mImageUrlList.get(num);
		}

		@Override
		public int getSize() {
			return mImageUrlList.size();
		}
	};

	/**
	 * Only ret "0" triggers message 17; "-1", other values and an empty response do nothing.
	 * Posting through the handler lets background callers use this method.
	 */
	public void handleUploadResult(String response) throws JSONException{

		if (!StringUtil.isEmpty(response)) {
			JSONObject jsonObject = new JSONObject(response);
			String ret = jsonObject.getString("ret");
			String retInfo = jsonObject.getString("retInfo");
			if (!ret.equals("-1")) {
				if (ret.equals("0")) {
					handler.obtainMessage(17).sendToTarget();

				}
			}
		}
	
	}
	
	/**
	 * Records the new head in LocalDatabase first, then posts params to the server on the calling
	 * thread. Every caller in this class runs it on a background thread.
	 */
	public void updateHeadPic(String id, String path,
			final HashMap<String, String> params) {
		LocalDatabase database = new LocalDatabase(mContext);
		database.updateUserHead(MyApplication.deviceHelper.getId(), id,
				path);
		database.close();
		String cibnSetHead = "http://cloud.example:80/fCloud/user_modify";
		try {
			String response = CloudHttpClient.postForString(
					cibnSetHead, params);
			handleUploadResult(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
