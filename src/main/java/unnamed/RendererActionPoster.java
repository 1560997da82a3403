/*
 * Runs a named MediaController action on a worker thread, looking it up by reflection. It shows a
 * loading dialog and delivers the result back on the thread that posted it. setMethod2 resolves
 * the method from the action name and the runtime classes of up to five arguments, storing them in
 * shared fields. postAction then starts a PosterTask that invokes the method and hands the result
 * to onResult through a Handler. One shared instance is used: it is created lazily, dropped by
 * release and recreated by the next getInstance.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galtedex.imoker.R;

import java.lang.reflect.Method;

import org.cybergarage.upnp.std.av.controller.MediaController;

public class RendererActionPoster {
	
	private Method actionMethod;
	private MediaController controller;
	private Context context;
	/**
	 * Reused for every action. Only the first argCount slots belong to the current action, and the
	 * worker reads them when it runs, so setMethod2 must not be called again before that.
	 */
	private Object[] args = new Object[5];
	int argCount;
	private ResultCallback callback;
	private PosterTask posterTask;
	private int status = 0;
	private LoadingDialog loadingDialog;
	private DlnaDialog styledDialog;
	
	private static class InstanceHolder {
		static RendererActionPoster instance = new RendererActionPoster();
	}
	
	public void release() {
		controller = null;
		// Drops the shared instance, so the next getInstance builds a new one without controller
		// or context.
		RendererActionPoster.InstanceHolder.instance = null;
	}

	public static RendererActionPoster getInstance() {
		if (RendererActionPoster.InstanceHolder.instance == null) {
			RendererActionPoster.InstanceHolder.instance = new RendererActionPoster();
		}
		return RendererActionPoster.InstanceHolder.instance;
	}

	public void setController(MediaController controller) {
		this.controller = controller;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	public void clearContext() {
		this.context = null;
	}

	public void setMethod2(String actionName, Object ... args) {
		System.out.println(">>>>>>>> RendererActionPoster setMethod() actionName is " + actionName);
		argCount = args.length;
		if (argCount > 5)
			throw new IllegalArgumentException();

		for (int i = 0; i < argCount; i++) {
			this.args[i] = args[i];
		}

		// getMethod matches parameter types exactly against each argument's runtime class. A boxed
		// Integer argument therefore matches only a parameter declared as Integer. A null argument
		// throws NullPointerException here, which is not caught.
		try {
			switch (argCount) {
				case 0:
					actionMethod = controller.getClass().getMethod(actionName,
																   new Class[] {});
					break;
				case 1:
					actionMethod = controller.getClass().getMethod(actionName,
																   new Class[] {
																	   this.args[0]
																	   .getClass() });
					break;
				case 2:
					actionMethod = controller.getClass().getMethod(actionName,
																   new Class[] {
																	   this.args[0]
																	   .getClass(),
																	   this.args[1]
																	   .getClass() });
					break;
				case 3:
					actionMethod = controller.getClass().getMethod(actionName,
																   new Class[] {
																	   this.args[0]
																	   .getClass(),
																	   this.args[1]
																	   .getClass(),
																	   this.args[2]
																	   .getClass() });
					break;
				case 4:
					actionMethod = controller.getClass().getMethod(actionName,
																   new Class[] {
																	   this.args[0]
																	   .getClass(),
																	   this.args[1]
																	   .getClass(),
																	   this.args[2]
																	   .getClass(),
																	   this.args[3]
																	   .getClass() });
					break;
				case 5:
					actionMethod = controller.getClass().getMethod(actionName,
																   new Class[] {
																	   this.args[0]
																	   .getClass(),
																	   this.args[1]
																	   .getClass(),
																	   this.args[2]
																	   .getClass(),
																	   this.args[3]
																	   .getClass(),
																	   this.args[4]
																	   .getClass() });
					break;
				default:
					Log.e("HomePlayer",
						  "IllegalArgument in PostRendererAction.setMethod()");
					actionMethod = null;
					break;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			// A failed lookup leaves actionMethod null, so the later invoke fails inside
			// invokeMethod's catch and the callback receives null.
			actionMethod = null;
		}
	}

	/**
	 * Posts the named action of the controller with these arguments; the result goes to the
	 * listener set by then.
	 */
	public void sendCommand(String actionName, Object... args) {
		setMethod2(actionName, args);
		postAction(null);
	}

	public void setListener(ResultCallback callback) {
		this.callback = callback;
	}

	/**
	 * Must be called on a thread with a Looper, because PosterTask builds its Handler on the
	 * calling thread. Dismissing the old loading dialog first keeps two from stacking.
	 */
	public void postAction(ResultCallback callback) {
		// 消除可能重影的对话框
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = LoadingDialog3.create(context);
		// While the first-use DlnaDialog is showing, the new loading dialog is created but not
		// shown.
		if (styledDialog == null || !styledDialog.isShowing()) {
			loadingDialog.show();
		}
		// Overwrites any listener set through setListener. A null argument means no callback.
		this.callback = callback;
		posterTask = new PosterTask();
		posterTask.start();
	}

	/**
	 * The number of arguments passed to invoke is chosen by argCount. Any reflection or action
	 * exception is printed and swallowed, and null is returned.
	 */
	private Object invokeMethod() {
		Object result = null;
		try {
			switch (argCount) {
				case 0:
					result = actionMethod.invoke(controller);
					result = actionMethod.invoke(controller, args[0]);
					break;
				case 1:
						result = actionMethod.invoke(controller, args[0]);
					break;
				case 2:
					result = actionMethod.invoke(controller, args[0], args[1]);
					break;
				case 3:
					result = actionMethod.invoke(controller, args[0], args[1],
												 args[2]);
					break;
				case 4:
					result = actionMethod.invoke(controller, args[0], args[1],
												 args[2], args[3]);
					break;
				case 5:
					result = actionMethod.invoke(controller, args[0], args[1],
												 args[2], args[3], args[4]);
					break;
				default:
					Log.e("HomePlayer",
						  "IllegalArgument in PostRendererAction.post()");
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("HomePlayer", "send a action");
		System.out.println(">>>>>>>> RendererActionPoster post() return is "+ result);
		return result;
	}
	
	public void dismissDialogs() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (styledDialog != null) {
			styledDialog.dismiss();
			styledDialog = null;
		}
	}

	class PosterTask extends Thread {
		private Object result;
		private Message message;
		/**
		 * Created while the thread object is being constructed, so it binds to the posting
		 * thread's looper and onResult runs there rather than on the worker.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						onResult(result);
						break;
				}
			}
		};

		private PosterTask() {}

		@Override
		public void run() {
			// The action runs on this worker thread. Message 0 then carries control back to the
			// handler, which reads the result field.
			result= invokeMethod();
			message = handler.obtainMessage();
			message.what = 0;
			handler.sendMessage(message);
			Log.i("tagckb", ">>>>>>>> rendererControlWindow doInBackground return is " + result);
		}

		protected void onResult(Object result) {
			Log.i("tagckb", ">>>>>>>> rendererControlWindow onPostExecute result is " + result);
            if (loadingDialog != null) {
            		loadingDialog.dismiss();
					// context must be an Activity here. The DlnaDialog is shown only while the
					// "isDLNAFirst" preference is absent, and saving it right after makes the
					// dialog appear once.
					String isDLNA = getDlnaFirst((Activity) context);
					if (isDLNA == null) {
						styledDialog = new DlnaDialog(context, com.galtedex.imoker.R.style.transparentDialog);
						styledDialog.show();
						saveDlnaFirst((Activity) context);
					}
            }
			if (callback != null) {
				callback.onResult(result);
			}
		}
		
		public String getDlnaFirst(Activity activity) {
			SharedPreferences preferences = activity.getPreferences(activity.MODE_PRIVATE);
			return preferences.getString("isDLNAFirst", null);
		}
		
		public void saveDlnaFirst(Activity activity) {
			SharedPreferences preferences = activity.getPreferences(activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("isDLNAFirst", "isDLNAFirstValue");
			editor.commit();
		}
	}

	public interface ResultCallback {
		void onResult(Object result);
	}
}
