/*
 * Event pairing a ThemeInfo with a close flag, so one posted object tells subscribers which theme
 * is involved and whether to close.
 */
package library.mv.com.mssdklibrary.event;

import library.mv.com.mssdklibrary.domain.ThemeInfo;

public class ThemeUseEvent {

    private boolean isClose;

    private ThemeInfo themeInfo;

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public ThemeInfo getThemeInfo() {
        return themeInfo;
    }

    public void setThemeInfo(ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
    }

}
