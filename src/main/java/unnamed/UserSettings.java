/*
 * Holds one profile whose private strings do double duty, answering to device-style accessors and
 * to cloud-user accessors at once. Setting a value through either name changes what both report:
 * for example, setNickname("x") makes getAppName() return "x". LoginRunnable fills this object as
 * MyApplication.deviceHelper and passes its getters to LocalDatabase.
 */
package unnamed;

public class UserSettings {
    /**
     * loginName, mobile, email, qq, address and extra have no initializer and start null, unlike
     * the fields below, which start as fixed strings.
     */
    private String loginName;

    private String mobile;

    private String email;

    private String qq;

    private String address;

    private String extra;

    /**
     * A new instance reports type "1", so getSex() returns "1" before any login writes it.
     */
    private String type = "1";

    /**
     * appName and brandName share the same default text, so getNickname() and getSign() both
     * return it until they are set.
     */
    private String appName = "爱摸客";

    private String brandName = "爱摸客";

    private String channel = "";

    private String version = "";

    private String imei = "";

    private String model = "";

    private String osVersion = "";

    private String resolution = "";

    /**
     * Starts at "0"; LoginRunnable sets it to "1" after a successful login, and getIsLogin then
     * reports that value.
     */
    private String status = "0";

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /*
     * The signed-in cloud user keeps its values in the fields above under other names: id = loginName,
     * name = mobile, useSize = qq, spaceSize = address, birthday = version, nickname = appName,
     * sex = type, defHeadPicId = imei, sign = brandName, userType = resolution, openId = model,
     * accessToken = osVersion, phone = extra, isLogin = status (the order of LocalDatabase.insertUser).
     */
    private String password;

    /**
     * password is the only field with no alias, and it is not among the values LoginRunnable hands
     * to LocalDatabase. That code passes getEmail(), which holds the submitted password.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getId() {
        return loginName;
    }

    public void setId(String id) {
        loginName = id;
    }

    /**
     * A read-only second name for loginName, so it always equals getId() and getLoginName().
     */
    public String getDeviceId() {
        return loginName;
    }

    public String getName() {
        return mobile;
    }

    public void setName(String name) {
        mobile = name;
    }

    public String getUseSize() {
        return qq;
    }

    public void setUseSize(String useSize) {
        qq = useSize;
    }

    /**
     * Read-only alias of qq, so it always equals getUseSize() and getQq().
     */
    public String getBoundId() {
        return qq;
    }

    public String getSpaceSize() {
        return address;
    }

    public void setSpaceSize(String spaceSize) {
        address = spaceSize;
    }

    /**
     * Read-only alias of address, so it always equals getSpaceSize() and getAddress().
     */
    public String getCarrierCode() {
        return address;
    }

    public String getBirthday() {
        return version;
    }

    public void setBirthday(String birthday) {
        version = birthday;
    }

    public String getNickname() {
        return appName;
    }

    public void setNickname(String nickname) {
        appName = nickname;
    }

    public String getSex() {
        return type;
    }

    public void setSex(String sex) {
        type = sex;
    }

    public String getDefHeadPicId() {
        return imei;
    }

    public void setDefHeadPicId(String defHeadPicId) {
        imei = defHeadPicId;
    }

    public String getSign() {
        return brandName;
    }

    public void setSign(String sign) {
        brandName = sign;
    }

    public String getUserType() {
        return resolution;
    }

    public void setUserType(String userType) {
        resolution = userType;
    }

    public String getOpenId() {
        return model;
    }

    public void setOpenId(String openId) {
        model = openId;
    }

    public String getAccessToken() {
        return osVersion;
    }

    public void setAccessToken(String accessToken) {
        osVersion = accessToken;
    }

    /**
     * Read-only alias of extra, so it changes only through setExtra.
     */
    public String getDeviceType() {
        return extra;
    }

    public String getIsLogin() {
        return status;
    }

    public void setIsLogin(String isLogin) {
        status = isLogin;
    }

}
