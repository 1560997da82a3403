/*
 * Holds the relative request paths for the EPG and user-center services as public static String
 * fields, grouped by purpose, plus one int code. Callers such as ChannelListDAO and PlayUrlBuilder
 * pass one of these fields as the path argument, and ApiClient sends it together with its own
 * query string. The fields are not final, so assigning one at run time changes every later request
 * that reads it. Several paths appear twice under different names.
 */
package unnamed;

/**
 * API 数据请求路径
 */
public class ApiPaths {

	// 直播类接口
	public static String channelCurrentProgramsPath = "/iepg/getChannelCurrentPrograms"; // 直播PF信息
	public static String liveClassificationRetPath = "/iepg/getLiveClassificationRet"; // 直播父级分类列表
	/**
	 * ChannelListDAO.loadChannelsFromServer passes this path for every page of both video types.
	 */
	public static String channelsPath = "/iepg/getChannels"; // 首页所有直播频道
	public static String dvbChannelsPath = "/iepg/getDVBChannels"; // DVB设备直播频道列表
	public static String channelbrandPath = "/iepg/getChannelbrand"; // 直播频道详情信息
	public static String channelProgramPath = "/iepg/getChannelProgram"; // 直播回看列表
	public static String recommendResourcePath = "/iepg/getRecommendResource"; // 推荐频道列表
	
	// 点播类接口
	public static String catalogPath = "/iepg/getCatalog"; // 获取目录
	public static String pramPath = "/iepg/getPram"; // 点播分类筛选参数
	public static String assetListPath = "/iepg/getAssetList"; // 点播条件查询
	public static String assetListByPackageCodePath = "/iepg/getAssetListByPackageCode"; // 根据包CODE查询点播节目列表
	/**
	 * Shares the /iepg/ prefix with the rest of this group but has no description.
	 */
	public static String relateAssetPath = "/iepg/getRelateAsset";
	public static String assetRankCatalogPath = "/iepg/getAssetRankCatalog"; // 热门资讯目录列表
	public static String assetRankPath = "/iepg/getAssetRank"; // 根据热门资讯目录获取排序资源列表
	/**
	 * Holds the same string as catalogPath; each is a separate field, so reassigning one leaves
	 * the other unchanged.
	 */
	public static String catalogAltPath = "/iepg/getCatalog";
	public static String assetsByCatalogIdPath = "/iepg/getAssetsByCatalogId";
	public static String assetDetailPath = "/iepg/getAssetDetail"; // 媒资详情
	public static String queryChannelListPath = "/iepg/queryChannelList";
	public static String channelbrandInfoPath = "/iepg/getChannelbrandInfo"; // 点播频道详情信息
	public static String porgramInfoPath = "/iepg/getPorgramInfo"; // 点播节目详情信息
	public static String assetPlayUrlPath = "/iepg/getAssetPlayUrl"; // 点播节目播放URL
	public static String publishDateKeywordsPath = "/iepg/getPublishDateKeywords"; // 获取发布时间关键字
	public static String originNameKeywordsPath = "/iepg/getOriginNameKeywords"; // 获取地区关键字
	public static String assetTypesPath = "/iepg/getAssetTypes"; // 获取节目类型关键字
	public static String assetsByAssetTypesPath = "/iepg/getAssetsByAssetTypes"; // 根据节目类型获取节目列表
	public static String newestAssetPath = "/iepg/getNewestAsset"; // 最新节目列表
	public static String hotestAssetPath = "/iepg/getHotestAsset"; // 最热节目列表
	/**
	 * Same string as assetListPath, kept as its own field.
	 */
	public static String assetListAltPath = "/iepg/getAssetList";
	public static String recommendRelResourcePath = "/iepg/getRecommendRelResource";
	public static String hotQueryCatalogsPath = "/iepg/getHotQueryCatalogs"; // 查询热门目录列表
	public static String keyWordPath = "/iepg/getKeyWord"; // 获取热门关键字
	public static String queryAssetListPath = "/iepg/queryAssetList"; // 点播关键字搜索
	public static String recommendPorgramPath = "/iepg/getRecommendPorgram"; // 推荐节目列表接口
	/**
	 * Unlike the rest of this group, sits under /ad/ rather than /iepg/.
	 */
	public static String iconUrlByTerminalTypePath = "/ad/getIconURLByTerminalType"; // 根据用户的终端类型获取ICON地址

	// 用户类接口
	public static String userInfoPath = "/iepg/getUserInfo"; // 获取用户信息
	public static String userCenterForumInfoPath = "/iepg/getUserCenterForumInfo"; // 获取用户中心信息统计记录
	public static String userHistoryPath = "/iepg/getUserHistory"; // 获取观看记录
	public static String addUserHistoryPath = "/iepg/addUserHistory"; // 增加观看记录
	public static String addFriendsPath = "/iepg/addFriends"; // 增加关注
	public static String removeFriendsPath = "/iepg/removeFriends"; // 取消关注
	public static String friendsPath = "/iepg/getFriends"; // 获取关注的列表
	public static String fansPath = "/iepg/getFans"; // 获取粉丝列表
	public static String informationPath = "/iepg/getInformation"; // 获取消息列表

	// 评论类接口
	public static String userCommentPath = "/iuc/userComment"; // 对节目发表评论
	public static String commentByAssetIdPath = "/iuc/getCommentByAssetId"; // 获取节目的评论列表
	public static String commentByUserCodePath = "/iuc/getCommentByUserCode"; // 获取指定用户发表的评论列表

	// 收藏类接口
	public static String addFavoritePath = "/iuc/addFavorite"; // 增加收藏
	public static String delFavoritePath = "/iuc/delFavorite"; // 删除收藏
	public static String favoritePath = "/iuc/getFavorite"; // 获取收藏列表
	public static String addBookPath = "/iuc/addBook"; // 增加预约
	public static String queryBookPath = "/iuc/queryBook"; // 查询预约
	public static String addBookMarkPath = "/iuc/addBookMark"; // 增加书签
	public static String bookMarkPath = "/iuc/getBookMark"; // 获取指定的书签列表
	public static String delBookMarkPath = "/iuc/delBookMark"; // 删除书签

	// 认证类接口
	public static int appCode = 100431;
	public static String loginPath = "/iuc/login"; // 登录接口
	public static String authPath = "/iuc/auth"; // 认证服务地址

	// URL类接口
	public static String playUrlPath = "/iepg/getPlayURL"; // 获取节目的播放URL
	/**
	 * Already ends in '?', unlike every other path here.
	 */
	public static String vodAdDeliveryPath = "/ads/vodAdDeliveryMgr.action?"; // 广告串联单

	/**
	 * From here /iepg/ and /iuc/ paths are mixed without a group heading.
	 */
	public static String queryUserSharePath = "/iuc/queryUserShare"; // 查询用户的分享信息列表url
	public static String addUserForumInfoPath = "/iepg/addUserForumInfo"; // 增加用户中心信息统计记录
	public static String shareResourcePath = "/iepg/getShareResource"; // 读取分享列表
	public static String userShareResourcePath = "/iepg/getUserShareResource"; // 获取分享信息
	public static String addShareResourcePath = "/iepg/addShareResource"; // 保存分享信息
	public static String voteItemPath = "/iepg/getVoteItem"; // 获取投票详情
	public static String votePath = "/iepg/vote"; // 投票
	/**
	 * Same string as loginPath.
	 */
	public static String loginAltPath = "/iuc/login"; // 登录接口

}
