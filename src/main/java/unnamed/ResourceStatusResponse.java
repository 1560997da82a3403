/*
 * Builds and parses the JSON body of message type 102, which holds a status and optional resource
 * info. encode returns null when no status is set, and otherwise writes Status and, if present,
 * ResourceInfo. decode never returns false; a missing Status or ResourceInfo key is skipped and
 * leaves that field as it was.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//资源状态包体结构
public class ResourceStatusResponse extends MessageBody {
	private ResourceInfo resourceInfo;
	private Result status;

	public ResourceStatusResponse() {
		this.messageType = 102;
		this.resourceInfo = null;
		this.status = null;
	}

	public ResourceStatusResponse(Result status, ResourceInfo resourceInfo) {
		this.messageType = 102;
		this.resourceInfo = resourceInfo;
		this.status = status;
	}

	@Override
	public String encode() throws Exception {
		String str = null;
		if (status != null) {
			JSONObject json = new JSONObject();
			json.put("Status", status.toJson());
			if (resourceInfo != null) {
				json.put("ResourceInfo", resourceInfo.toJson());
			}
			str = json.toString();
		}
		return str;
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

		// Unlike in PlaybackResponse, a missing Status here does not stop ResourceInfo from being
		// read.
		try {
			JSONObject job = jsonObject.getJSONObject("Status");
			if (job != null) {
				status = new Result();
				if (status == null) {
					return true;
				}
				status.fromJson(job);
			}
		} catch (JSONException e) {
		}

		try {
			JSONObject job = jsonObject.getJSONObject("ResourceInfo");
			if (job != null) {
				resourceInfo = new ResourceInfo();
				if (resourceInfo != null) {
					resourceInfo.fromJson(job);
				}
			}
		} catch (JSONException e) {
		}

		return true;
	}

}
