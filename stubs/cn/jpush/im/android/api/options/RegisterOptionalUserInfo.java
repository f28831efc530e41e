// Stand-in for the JMessage optional sign-up details (cn.jpush.im.android.api.options.RegisterOptionalUserInfo).
package cn.jpush.im.android.api.options;

public class RegisterOptionalUserInfo {
    /**
     * Never read here; JMessage stores them on sign-up.
     */
    private String nickname;
    private long birthday;
    private String avatar;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
