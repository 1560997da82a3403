/*
 * Object form of the music type list returned by getNetMusicFolderJson. Gson fills it from the
 * JSON key "musicTypes", so the field name must not change.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class NetMusicFolderJson extends BaseJsonBean {
    /**成员变量**/
    private ArrayList<NetMusicFolder> musicTypes;
    
    public NetMusicFolderJson() {
        super();
    }

    public NetMusicFolderJson(ArrayList<NetMusicFolder> data) {
        super();
        musicTypes = data;
    }

    /**public method**/
    public ArrayList<NetMusicFolder> getNetMusicFolder(){
        return musicTypes;
    }
    
    public void setNetMusicFolder(ArrayList<NetMusicFolder> data){
        musicTypes = data;
    }
}
