/*
 * Builds and parses the JSON body of message type 200, which describes a status, resource info, a
 * volume and a server address. Both constructors start serverAddr as AppConfig3.epgBaseUrl, so
 * encode sends that value unless decode has replaced it. encode needs a status: without one it
 * returns null instead of a JSON string, and it leaves out ResourceInfo when that is absent.
 * decode never returns false.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//资源状态包体结构
public class PlaybackResponse extends MessageBody {
	private Result status;
	private ResourceInfo resourceInfo;
	private int volume;
	private int extra;
	private String serverAddr;
	public  String getServerAddr() {
		return serverAddr;
	}

	public PlaybackResponse() {
		this.messageType = 200;
		this.status = null;
		this.resourceInfo = null;
		this.volume = -1;
		this.extra = 0;
		serverAddr = AppConfig3.epgBaseUrl;
	}

	public PlaybackResponse(
			Result status, 
			ResourceInfo resourceInfo,
			int volume) {
		this.messageType = 200;
		this.status = status;
		this.resourceInfo = resourceInfo;
		this.volume = volume;
		serverAddr = AppConfig3.epgBaseUrl;
	}
	
	public PlaybackResponse(
			Result status, 
			ResourceInfo resourceInfo, 
			int volume,
			int extra) {
		this(status, resourceInfo, volume);
		this.extra = extra;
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
			json.put("Volume", volume);
			json.put("ServerAddr", serverAddr);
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

			// Status is read inside the parsing try. A body without a Status key therefore returns
			// true at once, and ResourceInfo, Volume and ServerAddr are not read. The later keys
			// are each optional.
			JSONObject job = jsonObject.getJSONObject("Status");
			if (job != null) {
				status = new Result();
				status.fromJson(job);
			}
		} catch (JSONException e) {
			return true;
		}

		try {
			JSONObject job = jsonObject.getJSONObject("ResourceInfo");
			if (job != null) {
				resourceInfo = new ResourceInfo();
				resourceInfo.fromJson(job);
			}
		} catch (JSONException e) {
		}
		
		try {
			this.volume = jsonObject.getInt("Volume");
		} catch (JSONException e) {
		}
		
		try {
			this.serverAddr = jsonObject.getString("ServerAddr");
		} catch (JSONException e) {
		}

		return true;
	}

}
