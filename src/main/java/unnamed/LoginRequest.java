/*
 * Builds and parses the JSON body of message type 100, which names a user and a terminal. encode
 * puts an empty string in place of a null user code or name and a fixed placeholder in place of a
 * null uuid, so all four keys are always written. decode returns false only when parsing fails or
 * yields null. Any other missing key prints a stack trace and is skipped, leaving that field at
 * its previous value.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginRequest extends MessageBody
{
    private String userCode;
    private int terminalType;
    private String userName;
    private String uuid;

    public LoginRequest()
    {
        this.messageType = 100;
        this.userCode = null;
        this.userName = null;
        this.terminalType = 0;
        this.uuid = null;
    }

    public LoginRequest(String userCode, int terminalType, String userName, String uuid)
    {
        this.messageType = 100;
        this.userCode = userCode;
        this.terminalType = terminalType;
        this.userName = userName;
        this.uuid = uuid;
    }

    @Override
    public String encode() throws Exception
    {
        JSONObject json = new JSONObject();

        json.put("UserCode", userCode == null ? "" : userCode);
        json.put("TerminalType", terminalType);
        json.put("UserName", userName == null ? "" : userName);
        json.put("UUID", uuid == null ? "1234567890" : uuid);

        return json.toString();
    }

    @Override
    public boolean decode(String data)
    {
        // Empty data goes straight to JSONTokener, which throws JSONException, so the catch below
        // returns false.
        JSONObject jsonObject;
        try
        {
            Object json = new JSONTokener(data).nextValue();
            if(null == json) return false;
            else jsonObject = (JSONObject) json;
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            return false;
        }

        try
        {
            this.userCode = jsonObject.getString("UserCode");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            this.userName = jsonObject.getString("UserName");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            // TerminalType is read with getInt, so a missing or non-numeric value leaves
            // terminalType as it was while the other keys are still read.
            this.terminalType = jsonObject.getInt("TerminalType");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            this.uuid = jsonObject.getString("UUID");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        return true;
    }

}
