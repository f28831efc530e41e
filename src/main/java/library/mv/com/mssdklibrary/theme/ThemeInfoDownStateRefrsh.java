/*
 * Holds a single ThemeInfo with a getter and setter and no other logic; the value is null until
 * setThemeInfo is called.
 */
package library.mv.com.mssdklibrary.theme;

import library.mv.com.mssdklibrary.domain.ThemeInfo;

/**
 * 主题下载状态变化的事件
 */
public class ThemeInfoDownStateRefrsh {
    private ThemeInfo themeInfo;

    public ThemeInfo getThemeInfo() {
        return themeInfo;
    }

    public void setThemeInfo(ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
    }
}
