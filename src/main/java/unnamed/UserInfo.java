/*
 * Serializable record of one user's account details, login timing and logged-in flag, with no
 * logic beyond its accessors.
 */
package unnamed;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * Kept fixed at 1 so Java serialization treats saved copies as the same class version.
     * Renaming fields or changing their types can still break reading old data.
     */
    private static final long serialVersionUID = 1L;

    private long expireTime;

    private String userId;

    private String userName;

    private String password;

    private String nickname;

    private String sex;

    private String email;

    private String sign;

    private long loginTime;

    private int level;

    private String headPicId;

    /**
     * Starts false, so a newly created object counts as logged out until setLoggedIn(true) is
     * called.
     */
    private boolean loggedIn = false;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * password and loginTime can be set but have no getter, so they go into serialized copies yet
     * cannot be read back through this class's methods.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getHeadPicId() {
        return headPicId;
    }

    public void setHeadPicId(String headPicId) {
        this.headPicId = headPicId;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
