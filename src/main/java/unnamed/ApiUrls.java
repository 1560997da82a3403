/*
 * Builds request URL strings by joining a base server address, an endpoint path and query
 * parameters. Most builders read a static base address from ServerAddressData.
 * buildConfiguredVideoListUrl instead asks AddressAgency for its "EPG_URL" entry, and
 * buildParamUrl takes the base address as an argument. No value is URL-encoded: each argument is
 * appended as its plain string form.
 */
package unnamed;

import com.galtedex.dms.WifiConnectApplication;
import com.galtedex.imoker.video.data.ServerAddressData;

public final class ApiUrls {
	/**
	 * Set once when the class initialises, from AppConfig2.protocolVersion. It has no leading "&"
	 * because it is placed directly after the "?".
	 */
	public static final String versionParam="version="+AppConfig2.protocolVersion;

	public static String userCodeParam = "&userCode=80007";//暂时写定！！！？？？？

	public static String userNameParam = "&UserName=80007";//暂时写定！！！？？？？

	/***
	 * 获取URL：
	 * 【bookmark，类似专区】
	 * @param mapping 参数映射，格式：param1,value1,param2,value2,...
	 * @return URL
	 */
	public static String buildBookMarkUrl(Object ...mapping){
		StringBuilder builder = new StringBuilder();
		builder.append(ServerAddressData.IUC_URL+"/iuc/getBookMark?"+versionParam+"&terminalType=3&resolution=350*445" +
				"&userCode="+AppConfig2.getChannelCode());
		// Extra pairs are added only when the argument count is even. A null array or an odd
		// count, such as three values, adds nothing and returns the base URL. For example,
		// ("a",1,"b",2) appends "&a=1&b=2".
		if (mapping != null && mapping.length % 2 == 0){
			for (int j = 0; j < mapping.length; j += 2) {
				builder.append("&");
				builder.append(mapping[j]).append("=").append(mapping[j+1]);
			}
		}

		return builder.toString();
	}

	/***
	 * 获取URL：
	 * 【专题块】
	 * @return URL
	 */
	public static String buildSpecialCategoryUrl(int start,int limit,int orderFlag){
		String url= ServerAddressData.EPG_URL+"/iepg/videoInfo!getVideoSpecialCategoryList.action?";
		return url+"start="+start+"&limit="+limit+"&orderFlag="+orderFlag;
	}

	public static String buildVideoListUrl(int queryType,int start,int limit,int orderFlag){

		String url= ServerAddressData.EPG_URL+"/iepg/videoInfo!getVideoList.action?";
		return url+"queryType="+queryType+"&start="+start+"&limit="+limit+"&orderFlag="+orderFlag+"&terminalType=3&resolution=818*344";
	}

	/**
	 * 采用运营配置替换EPG相关的URL
	 * @param queryType
	 * @param start
	 * @param limit
	 * @param orderFlag
	 * @return
	 */
	public static String buildConfiguredVideoListUrl(String queryType,int start,int limit,int orderFlag){
		StringBuilder sb = new StringBuilder();
		String url = AddressAgency.getInstance(WifiConnectApplication.getInstance()).getAddress("EPG_URL");
		// If no EPG_URL address is configured, this returns null instead of a URL, so callers must
		// check the result.
		if(url == null)
		{
			return null;
		}
		return sb
				.append(url + "/iepg/getVideoList.action?")
				.append("queryType=").append(queryType).append("&")
				.append("start=").append(start).append("&")
				.append("limit=").append(limit).append("&")
				.append("orderFlag=").append(orderFlag).append("&")
				.append("terminalType=").append(3).append("&")
				.append("resolution=").append("818*344").toString();
	}

	/**
	 * 请求开机广告的配置
	 * @param start
	 * @param limit
	 * @param orderFlag
	 * @return
	 */
	public static String buildAdListUrl(int start,int limit,int orderFlag){
		String url= ServerAddressData.EPG_URL+"/iepg/adInfo!getAdList.action?";
		return url+"start="+start+"&limit="+limit+"&orderFlag="+orderFlag;
	}
	/**
	 * For example, a base "B" with ("x","2") gives "B/iepg/getPram?PramName=x&version=2".
	 */
	public static String buildParamUrl(String epg,String pramName, String version){
		return epg+"/iepg/getPram?PramName="+pramName+ "&version=" + version;
	}

}
