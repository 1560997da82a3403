/*
 * Describes one playable item and converts it to and from the JSON object that PlayEvent2 nests
 * under ResourceInfo. Each constructor fills one use: a plain resource, a time-shift resource or a
 * local file. The other fields are left at 0 or null. toJson always writes every key, and fromJson
 * reads each key only when present, keeping the current value otherwise.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What is played: a resource of the portal (code, play type, time shift) or the phone's own media
 * (poster, URI, id, break point and length). playType 1 is VOD, 2 a live channel, 3 and 4 time
 * shift, 10 local media.
 */
public class ResourceInfo {
	private String resourceCode;
	private int playType;
	private long shiftTime;
	private long shiftEnd;
	private int timeCode;
	private int delay;
	private String posterUrl;
	private String mediaUri;
	private String mediaId;
	private int breakTime;
	private int totalTime;

	public ResourceInfo() {
	}

	public ResourceInfo(String resourceCode, int playType) {
		this.resourceCode = resourceCode;
		this.playType = playType;
	}

	/**
	 * playType is not set here and stays 0 until setPlayType is called.
	 */
	public ResourceInfo(String resourceCode, long shiftTime, long shiftEnd, int timeCode, int delay) {
		this.resourceCode = resourceCode;
		this.shiftTime = shiftTime;
		this.shiftEnd = shiftEnd;
		this.timeCode = timeCode;
		this.delay = delay;
	}

	/**
	 * Sets playType 1 together with the local file fields; resourceCode stays null.
	 */
	public ResourceInfo(String posterUrl, String mediaUri, String mediaId, int breakTime, int totalTime) {
		this.playType = 1;
		this.posterUrl = posterUrl;
		this.mediaUri = mediaUri;
		this.mediaId = mediaId;
		this.breakTime = breakTime;
		this.totalTime = totalTime;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public int getPlayType() {
		return playType;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public long getShiftTime() {
		return shiftTime;
	}

	public long getShiftEnd() {
		return shiftEnd;
	}

	public int getTimeCode() {
		return timeCode;
	}

	public int getDelay() {
		return delay;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// Null strings are written as empty strings, so after a round trip through toJson and
		// fromJson a null posterUrl comes back empty, not null.
		json.put("ResourceCode", resourceCode == null ? "" : resourceCode);
		json.put("PlayType", playType);
		json.put("ShiftTime", shiftTime);
		json.put("ShiftEnd", shiftEnd);
		json.put("TimeCode", timeCode);
		json.put("Delay", delay);
		json.put("PosterUrl", posterUrl == null ? "" : posterUrl);
		json.put("MediaUri", mediaUri == null ? "" : mediaUri);
		json.put("MediaId", mediaId == null ? "" : mediaId);
		json.put("BreakTime", breakTime);
		json.put("TotalTime", totalTime);
		return json;
	}

	public void fromJson(JSONObject json) {
		// Each field's current value is the fallback, so a missing key leaves it unchanged.
		// Example: an object holding only PlayType 2 changes playType and nothing else.
		resourceCode = json.optString("ResourceCode", resourceCode);
		playType = json.optInt("PlayType", playType);
		shiftTime = json.optLong("ShiftTime", shiftTime);
		shiftEnd = json.optLong("ShiftEnd", shiftEnd);
		timeCode = json.optInt("TimeCode", timeCode);
		delay = json.optInt("Delay", delay);
		posterUrl = json.optString("PosterUrl", posterUrl);
		mediaUri = json.optString("MediaUri", mediaUri);
		mediaId = json.optString("MediaId", mediaId);
		breakTime = json.optInt("BreakTime", breakTime);
		totalTime = json.optInt("TotalTime", totalTime);
	}
}
