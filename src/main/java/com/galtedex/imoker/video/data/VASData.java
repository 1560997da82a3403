/*
 * Holds a response status, its description and a list of VASEntity records, with plain getters and
 * setters so the class can serve as an IData result.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class VASData implements IData {
    private String respseStatus;
    private String respseDesc;
    private ArrayList<VASEntity> resultObject;

    public void setRespseStatus(String respseStatus) {
        this.respseStatus = respseStatus;
    }

    public String getRespseStatus() {
        return respseStatus;
    }

    public void setRespseDesc(String respseDesc) {
        this.respseDesc = respseDesc;
    }

    public String getRespseDesc() {
        return respseDesc;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getResultObject.
     */
    public void setResultObject(ArrayList<VASEntity> resultObject) {
        this.resultObject = resultObject;
    }

    public ArrayList<VASEntity> getResultObject() {
        return resultObject;
    }
}
