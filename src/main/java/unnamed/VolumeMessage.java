/*
 * Carries a volume message of type 104 with a volume and an optional status result, written to
 * JSON and read back. -1 marks a volume not yet set.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VolumeMessage extends BaseMessage {

	private int volume;
	private Result status;

	public VolumeMessage(Result result, int vol) {
		this.messageType = 104;
		this.volume = vol;
		this.status = result;
	}

	public VolumeMessage() {
		this.messageType = 104;
		this.volume = -1;
	}
	
	public int getVolume() {
		return this.volume;
	}

	@Override
	public String toJson() throws Exception {
		JSONObject jobj = new JSONObject();
		jobj.put("Volume", this.volume);
		// Status is written only when present, while Volume is always written.
		if (this.status!=null ) jobj.put("Status", this.status.toJson());
		return jobj.toString();
	}

	@Override
	public boolean parseJson(String content) {
		if (content != null && content.length() > 0) {
			JSONObject jobj = null;
			try {
				jobj = (JSONObject) new JSONTokener(content).nextValue();
			} catch (JSONException e) {
				// Unparsable content leaves both fields unchanged.
				return true;
			}
			if (jobj != null) {
				try {
					// A missing Volume key keeps the previous value.
					this.volume = jobj.getInt("Volume");
				} catch (JSONException e) {
				}
				try {
					JSONObject jobj2 = jobj.getJSONObject("Status");
					if(jobj2 != null) {
						this.status = new Result();
						this.status.fromJson(jobj2);
					}
				} catch (JSONException e) {
				}
			}
		}
		// True is returned on every path, so it never signals a parse failure.
		return true;
	}
	
	
}
