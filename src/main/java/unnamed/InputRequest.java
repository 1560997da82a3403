/*
 * Builds and parses the JSON body of message type 202, which carries an input type and a text.
 * encode writes both keys as they are. decode needs both keys, and returns false after logging
 * under TAG when the data is null or empty, cannot be parsed, or lacks inputType or text.
 */
package unnamed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InputRequest
extends
MessageBody
{
	public static final String TAG = "OtOInputRequest";

	private int inputType;
	private String text;

	public InputRequest()
	{
		this.messageType = 202;
		this.inputType = 0;
	}

	public InputRequest(int inputType, String text)
	{
		this.messageType = 202;
		this.inputType = inputType;
		this.text = text;
	}

	public String getText()
	{
		return this.text;
	}

	@Override
	public String encode()
	throws
		Exception
	{
		JSONObject json = new JSONObject();

		json.put("inputType", this.inputType);
		json.put("text", this.text);

		return (json.toString());
	}

	@Override
	public boolean decode(String data)
	{
		if ((null == data) || (data.length() <= 0))
		{
			return (false);
		}

		JSONObject jsonObject;
		try {

			final Object json = new JSONTokener(data).nextValue();

			if (null == json)
			{
				return (false);
			}

			jsonObject = (JSONObject)json;
		}
		catch (JSONException e) {

			Log.e(TAG, e.getMessage(), e);
			return (false);
		}

		// inputType is stored before text is checked, so a body missing text returns false but
		// leaves inputType updated.
		try {

			this.inputType = jsonObject.getInt("inputType");
		}
		catch (JSONException e) {

			Log.e(TAG, e.getMessage(), e);
			return (false);
		}

		try {

			this.text = jsonObject.getString("text");
		}
		catch (JSONException e) {

			Log.e(TAG, e.getMessage(), e);
			return (false);
		}

		return (true);
	}
}
