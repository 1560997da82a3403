/*
 * Holds one process-wide session whose two codes fall back to "80007" when empty.
 */
package unnamed;

import android.text.TextUtils;

public class UserSession {
	
	private static UserSession instance;
	
	private String primaryCode = "";
	private String secondaryCode = "";
	private int stateCode = -1;
	private boolean initialized = false;
	private UserSession(){
		initialized = true;
	}
	
	/**
	 * Created lazily on the first call; later calls return that same object.
	 */
	public static UserSession getInstance(){
		if(instance == null) {
			instance = new UserSession();
		}
		return instance;
	}
	
	public String getPrimaryCode() {
		// Null or empty is replaced and stored, so setPrimaryCode(null) followed by
		// getPrimaryCode() returns "80007".
		if(TextUtils.isEmpty(primaryCode)) {
			primaryCode = "80007";
		}
		return primaryCode;
	}
	
	public void setPrimaryCode(String policyCode){
		this.primaryCode = policyCode;
	}
	
	public String getSecondaryCode() {
		// Same fallback as getPrimaryCode, applied to the secondary code.
		if(TextUtils.isEmpty(secondaryCode)) {
			secondaryCode = "80007";
		}
		return secondaryCode;
	}
	
	public void setSecondaryCode(String policyCode){
		this.secondaryCode = policyCode;
	}
}
