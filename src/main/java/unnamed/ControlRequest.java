/*
 * Builds and parses the JSON body of message type 105. encode picks one of two shapes: with a
 * status it writes Status and Type, without one it writes Control, adding Progress only when
 * control is 4. decode reads the same keys one at a time, leaves a field unchanged when its key is
 * missing, and never returns false, even for empty or unparsable input.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//控制操作请求
public class ControlRequest extends MessageBody {
	private int control;

	public int getControl() {
		return control;
	}

	private Result status;
	private int progress;

	public int getProgress() {
		return progress;
	}

	private int type;

	public ControlRequest() {
		this.messageType = 105;
		this.control = 0;
		this.status = null;
		this.progress = -1;
	}

	public ControlRequest(
			Result status, 
			int type) {
		this.messageType = 105;
		this.control = 0;
		this.status = status;
		this.progress = -1;
		this.type = type;
	}

	@Override
	public String encode() throws Exception {
		JSONObject json = new JSONObject();
		if (status != null) {
			json.put("Status", status.toJson());
			json.put("Type", type);
		} else {
			json.put("Control", control);
			if (control == 4) {
				json.put("Progress", progress);
			}
		}
		return json.toString();
	}

	@Override
	public boolean decode(String data) {
		if (data == null || data.length() <= 0) {
			return true;
		}

		JSONObject jsonObject;
		try {
			Object json = new JSONTokener(data).nextValue();
			if (null == json)
				return true;
			else
				jsonObject = (JSONObject) json;
		} catch (JSONException e) {
			return true;
		}

		try {
			JSONObject job = jsonObject.getJSONObject("Status");
			if (job != null) {
				status = new Result();
				status.fromJson(job);
			}
		} catch (JSONException e) {
		}
		
		try {
			this.control = jsonObject.getInt("Control");
		} catch (JSONException e) {
		}
		// This test uses the Control value read just above, so a body with Progress and any other
		// control value leaves progress at -1 or its previous value.
		if (this.control == 4) {
			try {
				this.progress = jsonObject.getInt("Progress");
			} catch (JSONException e) {
			}
		}

		return true;
	}

}
