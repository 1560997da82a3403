/*
 * Carries a playback status message of type 103: a status result, optional resource info, a volume
 * and a play status. toJson writes only when a status exists, and parseJson fills the fields from
 * JSON, reading Status first because a failure there stops the rest.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PlaybackStatusMessage extends BaseMessage {

	private Result status = null;
	private ResourceInfo resourceInfo = null;
	/**
	 * -1 marks a volume that was never set or parsed.
	 */
	private int volume = -1;
	private int playStatus;

	public PlaybackStatusMessage() {
		this.messageType = 103;
		setPlayStatus(0);
	}

	public PlaybackStatusMessage(Result result, ResourceInfo info, int vol, int playStatus) {
		this.messageType = 103;
		this.status = result;
		this.resourceInfo = info;
		this.volume = vol;
		this.setPlayStatus(playStatus);
	}

	@Override
	public String toJson() throws Exception {
		String msg = null;
		// Without a status nothing is built and null is returned, whatever the other fields hold.
		if(this.status!=null) {
			JSONObject jobj = new JSONObject();
			jobj.put("Status", this.status.toJson());
			if(this.resourceInfo!=null) jobj.put("ResourceInfo", this.resourceInfo.toJson());
			jobj.put("Volume", this.volume);
			jobj.put("PlayStatus", this.playStatus);
			msg = jobj.toString();
		}
		return msg;
	}

	@Override
	public boolean parseJson(String content) {
		if (content != null && content.length() > 0) {
			JSONObject jobj = null;
			try {
				// The content must be a JSON object at top level; an array or a plain value fails
				// the cast with ClassCastException, which is not a JSONException.
				jobj = (JSONObject) new JSONTokener(content).nextValue();
				if(jobj == null)
					return true;
				
				// getJSONObject throws when Status is missing, and the catch below then returns
				// before ResourceInfo and Volume are read.
				JSONObject jobj2 = jobj.getJSONObject("Status");
				if(jobj2 != null) {
					this.status = new Result();
					this.status.fromJson(jobj2);
				}
			} catch (JSONException e) {
				return true;
			}
			
			// Each later field sits in its own try, so a missing key leaves that field unchanged
			// while the others are still read.
			try {
				JSONObject jobj3 = jobj.getJSONObject("ResourceInfo");
				if(jobj3 != null) {
					this.resourceInfo = new ResourceInfo();
					this.resourceInfo.fromJson(jobj3);
				}
			} catch (JSONException e) {
			}
			
			try {
				this.volume = jobj.getInt("Volume");
			} catch (JSONException e) {
			}
		}
		// True is returned on every path, including parse failure, so callers cannot use it to
		// detect bad input.
		return true;
	}

	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}
  
}
