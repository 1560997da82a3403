/*
 * Pairs a UserLogin payload with the status code and error message that the three-argument
 * constructor passes up to BaseJsonBean.
 */
package com.galtedex.imoker.video.data;

public class UserLoginJson extends BaseJsonBean {
    private UserLogin datas;
    public UserLoginJson(){}
    public UserLoginJson(int ret, String errorMsg, UserLogin datas){
        super(ret,errorMsg);
        this.datas = datas;
    }
    public UserLogin getDatas() {
        return datas;
    }

    public void setDatas(UserLogin datas) {
        this.datas = datas;
    }
}
