/*
 * One music type as parsed by Gson from the keys typeId, typeName, coverUrl and musicCount.
 * getFullCoverUrl turns the relative cover path into a full URL.
 */
package com.galtedex.imoker.video.data;

public class NetMusicFolder {
    /**成员变量**/
    private String typeId;
    private String typeName;
    private String coverUrl;
    private int musicCount;

    public NetMusicFolder() {
        super();
    }
    
    public NetMusicFolder(String id, String name, String cover, int count) {
        super();
        this.typeId = id;
        this.typeName = name;
        this.coverUrl = cover;
        this.musicCount = count;
    }

    /**public method**/
    public void setTypeId(String id){
        this.typeId = id;
    }
    public void setTypeName(String name){
        this.typeName = name;
    }
    public void setCoverUrl(String url){
        this.coverUrl = url;
    }
    public void setMusicCount(int count){
        this.musicCount = count;
    }
    
    public String getTypeId(){
        return typeId;
    }
    public String getTypeName(){
        return typeName;
    }
    public String getCoverUrl(){
        return coverUrl;
    }
    /**
     * Requires NetAddrConfig.initServerAddr to have run and coverUrl to start with "/" so the path
     * joins correctly.
     */
    public String getFullCoverUrl(){
        return NetAddrConfig.getServerAddr() + 
                NetAddrConfig.NET_MUSIC_TYPE + coverUrl;
    }
    public int getMusicCount(){
        return musicCount;
    }
}
