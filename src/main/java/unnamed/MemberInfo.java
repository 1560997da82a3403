/*
 * Plain holder for one member's profile strings, with no logic beyond getters and setters.
 */
package unnamed;

public class MemberInfo {

    private String memberId;

    private String nickName;

    private String headUrl;

    private String groupName;

    private String phone;

    private String email;

    private String remark;

    private String birthday;

    private String address;

    private String company;

    private String job;

    /**
     * getMemberId and getId return the same field, as do getHeadUrl and getImageUrl, so either
     * name gives the same value.
     */
    public String getMemberId() {
        return memberId;
    }

    /** The resource id, as resource_delete and user_modify's defHeadPicID take it. */
    public String getId() {
        return memberId;
    }

    /** The full image's address. */
    public String getImageUrl() {
        return headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * groupName, phone, email, birthday, address, company and job have setters but no getters, so
     * values set on them cannot be read back through this class.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setJob(String job) {
        this.job = job;
    }


}
