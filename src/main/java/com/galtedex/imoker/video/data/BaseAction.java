/*
 * Base for request builders: each instance gets its own Gson and two query-string buffers
 * prefilled with version, terminal type and resolution parameters. The list type and the two raw
 * JSON fields are left unset here.
 */
package com.galtedex.imoker.video.data;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class BaseAction {
	protected Type listType;
	protected Gson gson = new Gson();
	protected StringBuffer urlbuf = new StringBuffer();
	protected StringBuffer urlbufzip = new StringBuffer();
	protected String jsonData;
	protected String jsonDataNew;

	public BaseAction() {
		super();
		urlbuf.append("?version=").append("V001")
				.append("&terminalType=").append(3)
				.append("&resolution=").append("350*445");
		// Same parameters as urlbuf but led by zip=1, so the two buffers differ only in that first
		// parameter; both begin with '?', so any further parameter must be appended with '&'.
		urlbufzip.append("?zip=1&version=").append("V001")
				.append("&terminalType=").append(3)
				.append("&resolution=").append("350*445");
	}

}
