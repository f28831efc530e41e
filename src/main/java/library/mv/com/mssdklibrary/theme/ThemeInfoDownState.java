/*
 * Holds the outcome of a theme download: the ThemeInfo it concerns, whether it succeeded, and an
 * error message, with accessors and a toString that prints all three fields.
 */
package library.mv.com.mssdklibrary.theme;

import library.mv.com.mssdklibrary.domain.ThemeInfo;

public class ThemeInfoDownState {


    private ThemeInfo themeInfo;
    private boolean isSuccess;
    /**
     * Null unless set; toString wraps it in quotes, so an unset message prints as 'null'.
     */
    private String errMsg;

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public ThemeInfo getThemeInfo() {
        return themeInfo;
    }

    public void setThemeInfo(ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    @Override
    public String toString() {
        return "ThemeInfoDownState{" +
                "themeInfo=" + themeInfo +
                ", isSuccess=" + isSuccess +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
