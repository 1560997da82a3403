/*
 * Fetches photo and music listings from a configurable server by HTTP GET, and cloud resource
 * pages by POST, turning each JSON reply into data beans with the gson instance inherited from
 * BaseAction. Each fetch builds its URL from NetAddrConfig, stores the raw reply in the inherited
 * jsonData field, writes it to a text file under AppConfig2.sessionDirPath, then parses it. Any
 * failure leaves the result null. Every call overwrites jsonData and mNewFileName, so one instance
 * should not run two fetches at once. getPhotoJson also saves pages through mDbManager, so it
 * needs the Context constructor.
 */
package com.galtedex.imoker.video.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtedex.imoker.MyApplication;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import unnamed.AppConfig2;
import unnamed.AppListResult;
import unnamed.HttpClientUtil;
import unnamed.CloudHttpClient;
import unnamed.CloudPhotoDb;
import unnamed.FileUtil;
import unnamed.MemberListBean;

public class NetAction extends BaseAction {
    /**DEBUG**/
    private static final String TAG = "NetAction";
    /**
     * Only the Context constructor sets this. With the no-argument constructor it stays null, and
     * getPhotoJson calls savePhotoPage on it.
     */
    private CloudPhotoDb mDbManager;
    
    /**成员变量**/
    private String mNewFileName;
    
    /**
     * Leaves mDbManager null. That is enough for every fetch except getPhotoJson.
     */
    public NetAction(){
        
    }

    public NetAction(Context context) {
        super();
        
        mDbManager = new CloudPhotoDb(context);
    }

    /**
     * Requests the photo type list and parses it as a bare JSON array. It returns null when the
     * request fails, the reply is empty, or the text is not an array of NetImgFolder objects. The
     * reply is cached in "img_root", the same file getNetImgFolderJson writes.
     */
    public ArrayList<NetImgFolder> getNetImgFolder(){
        ArrayList<NetImgFolder> netImgFolderList = null;
        Log.d(TAG, "[getNetImgFolder] ");
        
        // The URL is the server address, then "photomusicserver", then "/". getJsonContent appends
        // the action straight after that slash.
        String requestUrl = NetAddrConfig.getServerAddr() + 
                NetAddrConfig.NET_PHOTO_TYPE + File.separator;
        jsonData = getJsonContent(requestUrl, "getPhotoTypes.action");
        
        if(!TextUtils.isEmpty(jsonData)){
            Log.d(TAG, "[getNetImgFolder] jsonData : " + jsonData);
            // The cache is written before parsing, so a reply that fails to parse is still kept on
            // disk.
            mNewFileName = AppConfig2.sessionDirPath + File.separator + "img_root";
            FileUtil.saveText(mNewFileName, jsonData);
            try {
                netImgFolderList = gson.fromJson(jsonData, new TypeToken<ArrayList<NetImgFolder>>(){}.getType());
            } catch (Exception e) {
                Log.e(TAG, "方法getNetImgFolder转换"+jsonData+"为ArrayList<NetImgFolder>时出错！");
                netImgFolderList = null;
            }
        }
        
        return netImgFolderList;
    }
    
    /**
     * Makes the same request as getNetImgFolder but parses the reply as an object whose
     * "PhotoType" array holds the folders. An array-shaped reply fails here and yields null.
     */
    public NetImgFolderJson getNetImgFolderJson(){
        NetImgFolderJson netImgFolder = null;
        Log.d(TAG, "[getNetImgFolderJson] ");
        
        String requestUrl = NetAddrConfig.getServerAddr() + 
                NetAddrConfig.NET_PHOTO_TYPE + File.separator;
        jsonData = getJsonContent(requestUrl, "getPhotoTypes.action");
        
        if(!TextUtils.isEmpty(jsonData)){
            Log.d(TAG, "[getNetImgFolderJson] jsonData : " + jsonData);
            mNewFileName = AppConfig2.sessionDirPath + File.separator + "img_root";
            FileUtil.saveText(mNewFileName, jsonData);
            try {
                netImgFolder = gson.fromJson(jsonData, new TypeToken<NetImgFolderJson>(){}.getType());
            } catch (Exception e) {
                Log.e(TAG, "方法getNetImgFolderJson转换"+jsonData+"为NetImgFolderJson时出错！");
                netImgFolder = null;
            }
        }
        
        return netImgFolder;
    }
    
    /**
     * Lists the photos of one type, sending dirName as the "type" query parameter without encoding
     * it. The reply is cached in a file named after dirName, so dirName must be valid as a file
     * name.
     */
    public ArrayList<NetImage> getNetImages(String dirName){
        ArrayList<NetImage> imagesList = null;
        Log.d(TAG, "[getNetImages] folderName : " + dirName);
        
        String requestUrl = NetAddrConfig.getServerAddr() + 
                NetAddrConfig.NET_PHOTO_TYPE + File.separator;
        jsonData = getJsonContent(requestUrl, 
                "getPhotoByType.action?type=" + dirName);
        
        if(!TextUtils.isEmpty(jsonData)){
            Log.d(TAG, "[getNetImages] jsonData : " + jsonData);
            mNewFileName = AppConfig2.sessionDirPath + File.separator + dirName;
            FileUtil.saveText(mNewFileName, jsonData);
            try {
                imagesList = gson.fromJson(jsonData, new TypeToken<ArrayList<NetImage>>(){}.getType());
            } catch (Exception e) {
                Log.e(TAG, "方法getNetImages转换"+jsonData+"为ArrayList<NetImage>时出错！");
                imagesList = null;
            }
        }
        
        return imagesList;
    }
    
    /**
     * Paged variant that sends "photoType", "pageSize" and "curPage". For example, type "a",
     * pageSize 20 and page 2 give "getPhotoByType.action?photoType=a&pageSize=20&curPage=2". Each
     * page overwrites the same cache file, so only the last page fetched stays on disk.
     */
    public NetImageJson getNetImageJson(String dirName, int pageSize, int page){
        NetImageJson imagesList = null;
        Log.d(TAG, "[getNetImageJson] typeId : " + dirName);
        
        String requestUrl = NetAddrConfig.getServerAddr() + 
                NetAddrConfig.NET_PHOTO_TYPE + File.separator;
        jsonData = getJsonContent(requestUrl, 
                "getPhotoByType.action?photoType=" + dirName +
                "&pageSize=" + pageSize + "&curPage=" + page);
        
        if(!TextUtils.isEmpty(jsonData)){
            Log.d(TAG, "[getNetImageJson] jsonData : " + jsonData);
            mNewFileName = AppConfig2.sessionDirPath + File.separator + dirName;
            FileUtil.saveText(mNewFileName, jsonData);
            try {
                imagesList = gson.fromJson(jsonData, new TypeToken<NetImageJson>(){}.getType());
            } catch (Exception e) {
                Log.e(TAG, "方法getNetImageJson转换"+jsonData+"为NetImageJson时出错！");
                imagesList = null;
            }
        }
        
        return imagesList;
    }
    
    /**
     * Music counterpart of getNetImgFolder. NET_MUSIC_TYPE equals NET_PHOTO_TYPE, so it calls the
     * same server path with "getMusicTypes.action" and caches the reply as "music_root".
     */
    public ArrayList<NetMusicFolder> getNetMusicFolder(){
        ArrayList<NetMusicFolder> netImgFolderList = null;
        Log.d(TAG, "[getNetMusicFolder] ");
        
        String requestUrl = NetAddrConfig.getServerAddr() + 
                NetAddrConfig.NET_MUSIC_TYPE + File.separator;
        jsonData = getJsonContent(requestUrl, "getMusicTypes.action");
        
        if(!TextUtils.isEmpty(jsonData)){
            Log.d(TAG, "[getNetMusicFolder] jsonData : " + jsonData);
            mNewFileName = AppConfig2.sessionDirPath + File.separator + "music_root";
            FileUtil.saveText(mNewFileName, jsonData);
            try {
                netImgFolderList = gson.fromJson(jsonData, new TypeToken<ArrayList<NetMusicFolder>>(){}.getType());
            } catch (Exception e) {
                Log.e(TAG, "方法getNetMusicFolder转换"+jsonData+"为ArrayList<NetMusicFolder>时出错！");
                netImgFolderList = null;
            }
        }
        
        return netImgFolderList;
    }
    
    /**
     * Makes the same request as getNetMusicFolder but parses the reply as an object whose
     * "musicTypes" array holds the folders.
     */
    public NetMusicFolderJson getNetMusicFolderJson(){
        NetMusicFolderJson netImgFolder = null;
        Log.d(TAG, "[NetMusicFolderJson] ");
        
        String requestUrl = NetAddrConfig.getServerAddr() + 
                NetAddrConfig.NET_MUSIC_TYPE + File.separator;
        jsonData = getJsonContent(requestUrl, "getMusicTypes.action");
        
        if(!TextUtils.isEmpty(jsonData)){
            Log.d(TAG, "[NetMusicFolderJson] jsonData : " + jsonData);
            mNewFileName = AppConfig2.sessionDirPath + File.separator + "music_root";
            FileUtil.saveText(mNewFileName, jsonData);
            try {
                netImgFolder = gson.fromJson(jsonData, new TypeToken<NetMusicFolderJson>(){}.getType());
            } catch (Exception e) {
                Log.e(TAG, "方法NetMusicFolderJson转换"+jsonData+"为NetMusicFolderJson时出错！");
                netImgFolder = null;
            }
        }
        
        return netImgFolder;
    }

    /**
     * Lists the tracks of one music type via the "type" parameter. The cache file is named after
     * folderName alone, so a music type and a photo type with the same name write to one file.
     */
    public ArrayList<NetMusic> getNetMusic(String folderName){
        ArrayList<NetMusic> imagesList = null;
        Log.d(TAG, "[getNetMusic] ");
        
        String requestUrl = NetAddrConfig.getServerAddr() + 
                NetAddrConfig.NET_MUSIC_TYPE + File.separator;
        jsonData = getJsonContent(requestUrl, 
                "getMusicByType.action?type=" + folderName);
        
        if(!TextUtils.isEmpty(jsonData)){
            Log.d(TAG, "[getNetMusic] jsonData : " + jsonData);
            mNewFileName = AppConfig2.sessionDirPath + File.separator + folderName;
            FileUtil.saveText(mNewFileName, jsonData);
            try {
                imagesList = gson.fromJson(jsonData, new TypeToken<ArrayList<NetMusic>>(){}.getType());
            } catch (Exception e) {
                Log.e(TAG, "方法getNetMusic转换"+jsonData+"为ArrayList<NetMusic>时出错！");
                imagesList = null;
            }
        }
        
        return imagesList;
    }

    /**
     * Paged music list that sends "musicType", "pageSize" and "curPage". As in getNetImageJson,
     * each page replaces the previous one in the cache file.
     */
    public NetMusicJson getNetMusicJson(String folder, int pageSize, int page){
        NetMusicJson imagesList = null;
        Log.d(TAG, "[getNetMusicJson] ");
        
        String requestUrl = NetAddrConfig.getServerAddr() + 
                NetAddrConfig.NET_MUSIC_TYPE + File.separator;
        jsonData = getJsonContent(requestUrl, 
                "getMusicByType.action?musicType=" + folder + "&pageSize=" + 
                        pageSize + "&curPage=" + page);
        
        if(!TextUtils.isEmpty(jsonData)){
            Log.d(TAG, "[getNetMusicJson] jsonData : " + jsonData);
            mNewFileName = AppConfig2.sessionDirPath + File.separator + folder;
            FileUtil.saveText(mNewFileName, jsonData);
            try {
                imagesList = gson.fromJson(jsonData, new TypeToken<NetMusicJson>(){}.getType());
            } catch (Exception e) {
                Log.e(TAG, "方法getNetMusic转换"+jsonData+"为NetMusicJson时出错！");
                imagesList = null;
            }
        }
        
        return imagesList;
    }
    
    /**
     * Shared GET helper. It joins serverURL and requestAction with no separator, so serverURL must
     * end with "/". It decodes the body as UTF-8 only for status 200. Any other status, or any
     * exception such as a network error or a malformed URL, leaves the initial empty string, which
     * is why callers test TextUtils.isEmpty. Every call reuses the single
     * HttpClientUtil.httpClient.
     */
    public static String getJsonContent(String serverURL, String requestAction){
        String content = "";
        try {
            HttpClient client = HttpClientUtil.httpClient;
            
            String requestUrl = serverURL + requestAction;
            Log.d(TAG, "[getJsonContent] requestUrl : " + requestUrl);
            HttpGet httpGet = new HttpGet(requestUrl);
            HttpResponse response = client.execute(httpGet);
            
            if(response.getStatusLine().getStatusCode() == 200){
                content = EntityUtils.toString(response.getEntity(), "UTF-8");
            } else {
                Log.e(TAG, "[getJsonContent] server response failed...");
            }
        } catch (Exception e) {
            Log.e(TAG, "[getJsonContent] exception : " + e.toString());
        }
        return content;
    }
    /**
     * Posts app=2 and type=1 to the resource list endpoint, caches the reply as "cloud_album" and
     * parses it as AppListResult. It returns null on a failed post, an empty reply or a parse
     * error.
     */
    public AppListResult getCloudAlbumJson(){
        AppListResult jsonObject = null;
        
        Log.d(TAG, "[getCloudAlbumJson] ");
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("app", "2");
        map.put("type", "1");
        try {
            // If this throws, jsonData is cleared so no earlier reply on this instance is used.
            jsonData = CloudHttpClient.postForString("http://cloud-server.example:80/fCloud/resource_list", map);
        } catch (Exception e) {
            e.printStackTrace();
            jsonData = null;
        }
        
        if(TextUtils.isEmpty(jsonData)){
            Log.e(TAG, "[getCloudAlbumJson] jsonData is null...");
        } else {
            Log.d(TAG, "[getCloudAlbumJson] jsonData : " + jsonData);
            mNewFileName = AppConfig2.sessionDirPath + File.separator + "cloud_album";
            FileUtil.saveText(mNewFileName, jsonData);
            try {
                jsonObject = gson.fromJson(jsonData, new TypeToken<AppListResult>(){}.getType());
            } catch (Exception e) {
                Log.e(TAG, "方法getCloudAlbumJson转换"+jsonData+"为CloudAlbumJson时出错！");
                jsonObject = null;
            }
        }
          
        return jsonObject;
    }
    /**
     * Fetches one page of cloud resources. app, type, page and pageSize are always sent, but
     * fileType is sent only when app is 1. A parsed page whose item list is non-null is stored
     * with savePhotoPage, keyed by page, pageSize, device id, app, type and fileType.
     */
    public MemberListBean getPhotoJson(String id,int page,int pageSize, int app,int type, int fileType) {
        MemberListBean imagesList = null;
        Log.d(TAG, "[getPhotoJson] ");
       
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("app", "" + app);
        map.put("type", "" + type);
        if((app == 1)) {
        map.put("fileType",""+fileType);
        }
        //第几页
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        try {
            jsonData = CloudHttpClient.postForString("http://cloud-server.example:80/fCloud/resource_list", map);
        } catch (Exception e) {
            e.printStackTrace();
            jsonData = null;
        }
        if (TextUtils.isEmpty(jsonData)) {
            Log.e(TAG, "[getPhotoJson] jsonData is null...");
        } else {
            Log.d(TAG, "[getPhotoJson] jsonData : " + jsonData);
            try {
                // If savePhotoPage throws after parsing succeeds, the catch only logs. The parsed
                // page is still returned but is not stored.
                imagesList = gson.fromJson(jsonData,
                        new TypeToken<MemberListBean>() {
                        }.getType());
                if (imagesList != null && imagesList.getItems() != null) {
                    mDbManager.savePhotoPage(jsonData, page, pageSize, MyApplication.deviceHelper.getDeviceId(), app, type, fileType);
                }
            } catch (Exception e) {
                Log.e(TAG, "方法getPhotoJson转换" + jsonData + "为PhotoJson时出错！");
            } finally {

                // Runs whenever the reply was non-empty, whether or not the page was saved. An
                // empty reply skips this block, so close is not reached.
                if (mDbManager != null) {
                    mDbManager.close();
                }
            }
        }
        return imagesList;
    }
    /**
     * Posts the id to the resource get endpoint and returns the raw reply text, with no parsing or
     * caching. Unlike getJsonContent, a failure or an empty reply gives null rather than "". A
     * null id is sent as the text "null".
     */
    public String getDefaultHead(String id) {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("id", ""+id);
        try {
            jsonData = CloudHttpClient.postForString("http://cloud-server.example:80/fCloud/resource_get", map);
        } catch (Exception e) {
            e.printStackTrace();
            jsonData = null;
        }
        if(TextUtils.isEmpty(jsonData)){
            Log.e(TAG, " jsonData is null...");
            return null;
        } else {
            Log.d(TAG, "jsonData : " + jsonData);
           
        }
        return jsonData;
        
   }
}
