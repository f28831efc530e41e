// Stand-in for the JMessage user (cn.jpush.im.android.api.model.UserInfo): user name, nickname,
// avatar file and extras.
package cn.jpush.im.android.api.model;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserInfo {

    public enum Field {
        nickname, birthday, signature, gender, region, address, extras
    }

    private final String userName;
    private String nickname = "";
    private File avatarFile;
    private final Map<String, String> extras = new HashMap<String, String>();

    UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getExtra(String key) {
        return extras.get(key);
    }

    public void setUserExtras(String key, String value) {
        extras.put(key, value);
    }

    void setAvatarFile(File avatarFile) {
        this.avatarFile = avatarFile;
    }

    void copyFrom(UserInfo other, Field field) {
        // Copies only nickname and extras; the other Field values have no fields here and are
        // ignored.
        if (field == Field.nickname) {
            nickname = other.nickname;
        } else if (field == Field.extras) {
            extras.clear();
            extras.putAll(other.extras);
        }
    }
}
