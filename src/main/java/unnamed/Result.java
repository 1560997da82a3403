/*
 * Holds a return code and description and converts them to and from a JSON object with the keys
 * ReturnCode and Description.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {
	private int returnCode;
	private String description;

	public Result(int returnCode, String description) {
		this.returnCode = returnCode;
		this.description = description;
	}

	public Result() {
		this.returnCode = 0;
		this.description = null;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("ReturnCode", this.returnCode);
		// A null description is written as an empty string, so the key is always present.
		object.put("Description", this.description == null ? "" : this.description);
		return object;
	}

	public void fromJson(JSONObject object) {
		try {
			if (object == null)
				return;
			// If ReturnCode is missing nothing changes; if only Description is missing, returnCode
			// has already been updated when the exception is caught.
			this.returnCode = object.getInt("ReturnCode");
			this.description = object.getString("Description");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
