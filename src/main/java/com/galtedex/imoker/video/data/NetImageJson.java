/*
 * Wraps one page of photos returned by getNetImageJson. Gson fills the list from the JSON "photos"
 * array.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class NetImageJson extends BaseJsonBean {
    /**成员变量**/
    private ArrayList<NetImage> photos;
    
    public NetImageJson() {
        super();
    }

    public NetImageJson(ArrayList<NetImage> list) {
        super();
        this.photos = list;
    }

    /**public method**/
    public ArrayList<NetImage> getNetImage(){
        return photos;
    }
    
    public void setNetImage(ArrayList<NetImage> list){
        photos = list;
    }
    
}
