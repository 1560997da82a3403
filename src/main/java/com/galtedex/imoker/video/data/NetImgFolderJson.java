/*
 * Object form of the photo type list used by getNetImgFolderJson. Gson fills the list from the
 * JSON key "PhotoType", so the field keeps that exact capitalised name.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class NetImgFolderJson extends BaseJsonBean {
    /**成员变量**/
    private ArrayList<NetImgFolder> PhotoType;
    
    public NetImgFolderJson() {
        super();
    }

    public NetImgFolderJson(ArrayList<NetImgFolder> data) {
        super();
        PhotoType = data;
    }

    /**public method**/
    public ArrayList<NetImgFolder> getNetImgFolder(){
        return PhotoType;
    }
    
    public void setNetImgFolder(ArrayList<NetImgFolder> data){
        PhotoType = data;
    }
}
