/*
 * One page of tracks returned by getNetMusicJson. Gson reads them from the JSON "musics" array
 * into the field of that name.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class NetMusicJson extends BaseJsonBean {
    /**成员变量**/
    private ArrayList<NetMusic> musics;
    
    public NetMusicJson() {
        super();
    }

    public NetMusicJson(ArrayList<NetMusic> list) {
        super();
        this.musics = list;
    }

    /**public method**/
    public ArrayList<NetMusic> getNetMusic(){
        return musics;
    }
    
    public void setNetMusic(ArrayList<NetMusic> list){
        musics = list;
    }
}
