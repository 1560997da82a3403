/*
 * Implements IData with three strings, palyURL, ret and retInfo, each filled from the JSON key or
 * setter of the same name. No value is checked or converted.
 */
package com.galtedex.imoker.video.data;

public class PlayUrlBin implements IData {
    /**成员变量**/
    private String palyURL;
    private String retInfo;
    private String ret;
    
    public PlayUrlBin() {
        super();
    }

    public void setPalyURL(String palyURL) {
        this.palyURL = palyURL;
    }

    public String getPalyURL() {
        return palyURL;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getRet() {
        return ret;
    }

}
