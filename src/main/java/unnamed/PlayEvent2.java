/*
 * Carries a play request and its answer as one JSON object with optional Status and ResourceInfo
 * members. encode and decode are the two halves of that format, and both constructors set the
 * message type 101.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The play message (type 101): a phone asks the TV side to play a resource, and the answer carries
 * the result with it.
 */
public class PlayEvent2 extends MessageBody {
	private Result status;
	private ResourceInfo resourceInfo;

	public PlayEvent2() {
		this.messageType = 101;
	}

	public PlayEvent2(Result status, ResourceInfo resourceInfo) {
		this();
		this.status = status;
		this.resourceInfo = resourceInfo;
	}

	public ResourceInfo getResourceInfo() {
		return resourceInfo;
	}

	@Override
	public String encode() throws Exception {
		JSONObject json = new JSONObject();
		// Null members are left out, so a message built without a status encodes with only the
		// ResourceInfo key.
		if (status != null) {
			json.put("Status", status.toJson());
		}
		if (resourceInfo != null) {
			json.put("ResourceInfo", resourceInfo.toJson());
		}
		return json.toString();
	}

	@Override
	public boolean decode(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// optJSONObject gives null for a missing key or a non-object value, so either part may
			// be absent and the field then keeps whatever it held before.
			JSONObject job = json.optJSONObject("Status");
			if (job != null) {
				status = new Result();
				status.fromJson(job);
			}
			job = json.optJSONObject("ResourceInfo");
			if (job != null) {
				resourceInfo = new ResourceInfo();
				resourceInfo.fromJson(job);
			}
			// True means the text parsed as a JSON object, not that it held either part; an empty
			// object also succeeds.
			return true;
		} catch (Exception e) {
			// Text that is not a JSON object ends here with false.
			return false;
		}
	}
}
