/*
 * One photo type as parsed by Gson, with fields filled from the JSON keys typeId, typeName,
 * coverUrl and photoCount. getCoverFullUrl turns the server-relative cover path into a full
 * address.
 */
package com.galtedex.imoker.video.data;

public class NetImgFolder {
    /**DEBUG**/
    private static final String TAG = NetImgFolder.class.getSimpleName();
    
    /**成员变量**/
    private String typeId;
    private String typeName;
    private String coverUrl;
    private int photoCount;

    public NetImgFolder() {
        super();
    }
    
    public NetImgFolder(String id, String name, String cover, int count) {
        super();
        this.typeId = id;
        this.typeName = name;
        this.coverUrl = cover;
        this.photoCount = count;
    }

    /**public method**/
    public void setTypeId(String id){
        this.typeId = id;
    }
    public void setCoverUrl(String url){
        this.coverUrl = url;
    }
    public void setTypeName(String name){
        this.typeName = name;
    }
    public void setPhotoCount(int count){
        this.photoCount = count;
    }
    
    public String getTypeId(){
        return typeId;
    }
    public String getCoverUrl(){
        return coverUrl;
    }
    /**
     * Built the same way as NetImage.getFullImageUrl, so coverUrl must start with "/". It also
     * needs NetAddrConfig.initServerAddr to have run first.
     */
    public String getCoverFullUrl(){
        return NetAddrConfig.getServerAddr() + 
                NetAddrConfig.NET_PHOTO_TYPE + coverUrl;
    }
    public String getTypeName(){
        return typeName;
    }
    public int getPhotoCount(){
        return photoCount;
    }
}
