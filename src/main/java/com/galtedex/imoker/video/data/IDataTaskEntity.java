/*
 * Describes one list request and builds its URL when it is constructed. The int-type constructors
 * chain down to the three-argument one, which calls generate to choose an ApiUrls builder by type.
 * The string-type constructor instead builds a configured list URL directly. Every generated URL
 * asks for page 1, and cache is only stored and returned.
 */
package com.galtedex.imoker.video.data;

import unnamed.ApiUrls;
import unnamed.LogUtil2;
import unnamed.UrlKeyHelper;

public class IDataTaskEntity {

	private String TAG= "IDataTaskEntity";
	
	private int type;// request result type
	private String typeAll;// request result type as a string
	private int reqNum;// number of results requested
	private String reqUrl;
	private int order;// sort order
	private String cache;// cached data
	
	private static final int DEFAULT_ORDER = 1;
	/**
	 * Defaults for the shorter constructors: new IDataTaskEntity(5) requests order 1 and 20
	 * results.
	 */
	private static final int DEFAULT_NUM = 20;	
	
	public IDataTaskEntity (int type , int order , int num){
		this.type = type;
		this.order = order;
		this.reqNum = num;
		generate();
	}
	
	public IDataTaskEntity (String type , int order , int num){
		this.typeAll = type;
		this.order = order;
		this.reqNum = num;
		// This path never calls generate and leaves the int type at 0, so getType returns 0 here.
		setReqUrl(ApiUrls.buildConfiguredVideoListUrl(typeAll , 1 , reqNum , order));
	}
	
	public IDataTaskEntity (int type){
		this(type , DEFAULT_ORDER);
	}
	
	public IDataTaskEntity (int type , int order){
		this(type , order , DEFAULT_NUM);
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getReqNum() {
		return reqNum;
	}
	/**
	 * Changing reqNum or order after construction does not rebuild reqUrl; the URL keeps the
	 * values it was built with.
	 */
	public void setReqNum(int result) {
		this.reqNum = result;
	}

	public String getReqUrl() {
		return reqUrl;
	}

	public void setReqUrl(String reqUrl) {
		this.reqUrl = reqUrl;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getCache() {
		return cache;
	}

	public void setCache(String cache) {
		this.cache = cache;
	}
	
	private void generate() {
		String url = null;
		int curPage = 1;
		// Types 0-7 and 100-104 pass their own type to the shared list builder, and 600 uses that
		// builder with type 4. Any other value leaves url null, which is then logged and stored.
		switch(type){
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
				url = ApiUrls.buildVideoListUrl(type, 
												curPage, 
												reqNum, 
												order
												);
				break;
			case 200:
				url = ApiUrls.buildAdListUrl(curPage, reqNum, order);
				break;
			case 300:
				url = ApiUrls.buildSpecialCategoryUrl(curPage, 
											reqNum, 
											order);
				break;
			case 400:
				url = ApiUrls.buildBookMarkUrl(curPage,reqNum,order);
				// signed request: the key is derived from the url plus a salt
				String url2 = url+"SALT_PLACEHOLDER";	
				String key = UrlKeyHelper.createKey(url2);
				url = url + "&authKey="+key ;
				break;  
			case 600:
				url = ApiUrls.buildVideoListUrl(4,curPage, 
												reqNum, 
												order
												);
				break; 
		}	
		LogUtil2.logVerbose(TAG, url);
		setReqUrl(url);
	}
}
