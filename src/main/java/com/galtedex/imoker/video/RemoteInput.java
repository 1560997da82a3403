/*
 * Input method that shows no keyboard of its own and hands text entry to a separate component over
 * broadcasts. When a field asks implicitly for input, it sends the field's current text out in a
 * request broadcast. A receiver registered in onCreate waits for the finished text and writes it
 * into the field through commitResult. The receiver stays registered until onDestroy.
 */
package com.galtedex.imoker.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.InputMethodService;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.galtedex.imoker.MyApplication;

/**
 * 方便输入信息的输入法，接收用户的输入请求，弹出遥控方组件进行信息的输入，组件上输入信息后，将内容填充到输入框中。
 */
public class RemoteInput extends InputMethodService {
	/** 日志标签 */
	protected static String TAG = "RemoteInput";

	/** 继承于接收器用于远程强制提交组件发送的输入信息 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter already limits delivery to this action, and this check stops any other
			// intent from reaching commitResult.
			if ("com.fiship.remoteInput.inputDone".equals(action)) {
				String result = intent.getStringExtra("text");
				Log.d(TAG, "broadcast ACTION_INPUT_DONE, input text: " + result);
				commitResult(result);
			}
		}
	};

	/**
	 * 创建动作，注册接收器
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Only senders holding this permission can deliver the result broadcast.
		registerReceiver(receiver, new IntentFilter("com.fiship.remoteInput.inputDone"),
				MyApplication.broadcastPermission, null);
	}

	/**
	 * 创建输入视图，暂未定制，均取默认值，默认底部
	 */
	@Override
	public View onCreateInputView() {
		// Returning null means no on-screen view is shown.
		return null;
	}

	/**
	 * IME是否需要显示
	 * 
	 * @param flags
	 *            基本标识
	 * @param configChange
	 *            输入环境是否改变
	 * @return 是否需要显示，true为需要显示，false为不需要显示
	 */
	@Override
	public boolean onShowInputRequested(int flags, boolean configChange) {
		// Only implicit show requests start a remote input, and other flags do nothing here.
		if (InputMethodManager.SHOW_IMPLICIT == flags) {
			Intent intent = new Intent("com.fiship.remoteInput.inputRequest");
			// Selecting all first lets the whole field's text, not just part of it, go out with
			// the request.
			getCurrentInputConnection().performContextMenuAction(
					android.R.id.selectAll);
			CharSequence selText = getCurrentInputConnection().getSelectedText(
					0);
			// A null selection is sent as an empty string.
			intent.putExtra("text", selText == null ? ""
					: selText.toString());

			sendBroadcast(intent, MyApplication.broadcastPermission);
		}

		// Returning false keeps this IME's window hidden.
		return false;
	}

	/**
	 * 提交输入信息到输入框中
	 * 
	 * @param result
	 *            待输入的信息
	 */
	public void commitResult(String result) {
		InputConnection ic = getCurrentInputConnection();
		if (null != result) {
			// At most 100 characters on each side of the cursor are removed, so a 150-character
			// field with the cursor at its end keeps its first 50.
			ic.deleteSurroundingText(100, 100);
			// A cursor position of 1 places the cursor just after the committed text.
			ic.commitText(result, 1);
		}
	}

	/**
	 * 方便输入信息的输入法销毁时释放接收器
	 */
	@Override
	public void onDestroy() {
		// Unregistering before super pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
