/*
 * Gson bean for one photo entry, filled from the JSON keys photoName and photoUrl. Renaming those
 * fields stops them being parsed.
 */
package com.galtedex.imoker.video.data;

public class NetImage {
    /**成员变量**/
    private String photoName;
    private String photoUrl;
    private String photoFullUrl;
    
    public NetImage() {
        super();
    }
    
    public NetImage(String name, String url) {
        super();
        this.photoName = name;
        this.photoUrl = url;
    }
    
    /**public method**/
    public void setName(String dirName){
        this.photoName = dirName;
    }
    public void setImageUrl(String url){
        this.photoUrl = url;
    }
    
    public String getName(){
        return photoName;
    }
    public String getImageUrl(){
        return photoUrl;
    }
    
    /**
     * photoUrl is appended right after "photomusicserver", so it must begin with "/". The result
     * is rebuilt on every call from the current server address.
     */
    public String getFullImageUrl(){
        photoFullUrl = NetAddrConfig.getServerAddr() + 
                NetAddrConfig.NET_PHOTO_TYPE + photoUrl;
        return photoFullUrl;
    }
    
}
