/*
 * Builds and parses the JSON body of message type 201, which carries a volume, a maximum volume
 * and an optional status. encode writes Volume, which is -1 until set, and writes Status only when
 * it is present. decode also reads MaxVolume, reads each key on its own, skips any missing key,
 * and never returns false.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VolumeResponse extends MessageBody {
	private Result status;
	private int volume;
	private int maxVolume;

	public VolumeResponse() {
		this.messageType = 201;
		this.volume = -1;
	}

	@Override
	public String encode() throws Exception {
		JSONObject json = new JSONObject();
		json.put("Volume", volume);
		if (status != null) {
			json.put("Status", status.toJson());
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
			this.volume = jsonObject.getInt("Volume");
		} catch (JSONException e) {
		}
		
		try {
			this.maxVolume = jsonObject.getInt("MaxVolume");
		} catch (JSONException e) {
		}
		
		try {
			JSONObject job = jsonObject.getJSONObject("Status");
			if (job != null) {
				status = new Result();
				status.fromJson(job);
			}
		} catch (JSONException e) {
		}

		return true;
	}
}
