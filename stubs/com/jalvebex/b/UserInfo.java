/*
 * Stand-in for the Kas account SDK's UserInfo: not the SDK. The signed-in user that the sign-in
 * screen broadcasts; fields unset until a sign-in (LoginManager.login) fills them.
 */
package com.jalvebex.b;

public class UserInfo {

    private long userId;
    private String nickname;
    private String gender;
    private String headIcon;
    private String headIcon400x400;
    private String signature;
    private int age;
    private String birthday;
    private String city;

    void setUserId(long userId) {
        this.userId = userId;
    }

    void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getHeadIcon400x400() {
        return headIcon400x400;
    }

    public String getSignature() {
        return signature;
    }

    public int getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }
}
