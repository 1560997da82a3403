/*
 * Gson bean for one track, filled from the keys musicName, musicUrl, time, album and author.
 * getDirName and setDirName read and write musicName.
 */
package com.galtedex.imoker.video.data;

public class NetMusic {
    /**成员变量**/
    private String musicName;
    private String musicUrl;
    
    private int time;
    private String album;
    private String author;

    public NetMusic() {
        super();
    }
    
    public NetMusic(String name, String url, int time, String album, String author) {
        super();
        this.musicName = name;
        this.musicUrl = url;
        
        this.time = time;
        this.album = album;
        this.author = author;
    }

    /**public method**/
    public void setDirName(String dirName){
        this.musicName = dirName;
    }
    public void setUrl(String url){
        this.musicUrl = url;
    }

    public void setTime(int time){
        this.time = time;
    }
    public void setAlbum(String album){
        this.album = album;
    }
    public void setAuthor(String author){
        this.author = author;
    }
    
    public String getDirName(){
        return musicName;
    }
    public int getTime(){
        return time;
    }
    public String getAlbum(){
        return album;
    }
    public String getAuthor(){
        return author;
    }
    
    public String getUrl(){
        return musicUrl;
    }
    /**
     * Uses NET_PHOTO_TYPE, which equals NET_MUSIC_TYPE, so the result is the same server path the
     * music requests use. musicUrl must begin with "/" to join correctly.
     */
    public String getFullUrl(){
        return NetAddrConfig.getServerAddr() + 
                NetAddrConfig.NET_PHOTO_TYPE + musicUrl;
    }
}
