/*
 * Holds the relative request paths used by this client, each starting with "/" and grouped by
 * first segment (/live, /iepg, /vod, /search, /ad, /ads, /userCenter). Every field is public
 * static and not final, so any code can reassign a path at runtime and every later reader sees the
 * new value. Some paths are held under two names: getAssetListIepg and getAssetListAlt share one
 * value, and login and loginAlt share another.
 */
package unnamed;

public class ApiEndpoints {

    /**
     * The value is used exactly as written, so a change here must match the server route character
     * for character.
     */
    public static String liveClassificationRet ="/live/getLiveClassificationRet";
    public static String getChannels = "/iepg/getChannels";
    public static String getChannelBrand = "/iepg/getChannelbrand";
    public static String getChannelPrograms = "/iepg/getChannelProgram";
    public static String getRecommendResources = "/iepg/getRecommendResource";
    public static String getCatalogIepg = "/iepg/getCatalog";
    /**
     * Path strings do not always follow their field names' spelling; when a server route changes,
     * edit only the string, because code elsewhere refers to the field name.
     */
    public static String getParam = "/iepg/getPram";
    /**
     * Holds the same value as getAssetListAlt; changing only one leaves the other on the old
     * route.
     */
    public static String getAssetListIepg = "/iepg/getAssetList";
    public static String getAssetListByPackageCode = "/iepg/getAssetListByPackageCode";
    public static String getRelatedAssets = "/iepg/getRelateAsset"; //相关影视
    public static String getAssetRankCatalog = "/vod/getAssetRankCatalog"; //排行
    public static String getAssetRank = "/vod/getAssetRank";
    public static String getVodCatalog = "/vod/getCatalog"; //获取点播的类别
    public static String getAssetsByCatalogId = "/vod/getAssetsByCatalogId";
    public static String getAssetDetail = "/iepg/getAssetDetail";
    public static String queryChannelList = "/iepg/queryChannelList";
    public static String getChannelBrandInfo = "/iepg/getChannelbrandInfo";
    public static String getProgramInfo = "/iepg/getPorgramInfo";
    public static String getAssetPlayUrl = "/vod/getAssetPlayUrl";
    public static String getPublishDateKeywords = "/vod/getPublishDateKeywords";
    public static String getOriginNameKeywords = "/vod/getOriginNameKeywords";
    public static String getAssetTypes = "/vod/getAssetTypes";
    public static String getAssetsByAssetTypes = "/vod/getAssetsByAssetTypes";
    public static String getNewestAsset = "/vod/getNewestAsset";
    public static String getHotestAsset = "/vod/getHotestAsset";
    public static String getAssetListAlt = "/iepg/getAssetList";
    public static String getRecommendRelResources = "/vod/getRecommendRelResource";
    public static String getHotQueryCatalogs = "/vod/getHotQueryCatalogs";
    public static String getKeyWord = "/iepg/getKeyWord";
    public static String search = "/search/search";
    public static String getRecommendPrograms = "/iepg/getRecommendPorgram";
    public static String getIconUrlByTerminalType = "/ad/getIconURLByTerminalType";
    public static String getUserInfo = "/vod/getUserInfo";
    public static String getUserCenterForumInfo = "/vod/getUserCenterForumInfo";
    public static String getUserHistory = "/vod/getUserHistory";
    public static String addUserHistory = "/vod/addUserHistory";
    public static String addFriends = "/vod/addFriends";
    public static String removeFriends = "/vod/removeFriends";
    public static String getFriends = "/vod/getFriends";
    public static String getFans = "/vod/getFans";
    public static String getInformation = "/vod/getInformation";
    public static String userComment = "/userCenter/userComment";
    public static String getCommentByAssetId = "/userCenter/getCommentByAssetId";
    public static String getCommentByUserCode = "/userCenter/getCommentByUserCode";
    public static String addFavorite = "/userCenter/addFavorite"; //添加到收藏列表
    public static String delFavorite = "/userCenter/delFavorite"; //从收藏列表中删除
    public static String getFavorite = "/userCenter/getFavorite";
    public static String addBook = "/userCenter/addBook"; //预约 接口
    public static String queryBook = "/userCenter/queryBook";
    public static String addBookMark = "/userCenter/addBookMark"; //收藏
    public static String getBookMark = "/userCenter/getBookMark";
    public static String delBookMark = "/userCenter/delBookMark"; //删除收藏
    /**
     * loginAlt holds this same path, so a change to the login route has to be made in both fields.
     */
    public static String login = "/userCenter/login"; //用户登录
    public static String auth = "/userCenter/auth"; //验证用户

    public static String getPlayUrl = "/iepg/getPlayURL"; //获取播放url
    public static String getAllPlayUrl = "/iepg/getAllPlayURL";
    /**
     * Unlike the other entries, this ends in "?" and names a .action resource, so a query string
     * concatenated onto it needs no extra separator.
     */
    public static String vodAdDeliveryAction = "/ads/vodAdDeliveryMgr.action?"; //广告接口
    public static String queryUserShare = "/userCenter/queryUserShare";
    public static String addUserForumInfo = "/vod/addUserForumInfo";
    public static String getShareResource = "/vod/getShareResource";
    public static String getUserShareResource = "/vod/getUserShareResource";
    public static String addShareResource = "/vod/addShareResource";
    public static String getVoteItem = "/vod/getVoteItem";
    public static String vote = "/vod/vote"; //投票完成
    public static String loginAlt = "/userCenter/login";
}
