/*
 * Callback invoked with the ThemeInfo of an item view that was clicked.
 */
package library.mv.com.mssdklibrary.Interface;

import library.mv.com.mssdklibrary.domain.ThemeInfo;

public interface IClickThemeInfo {
    void clickItemView(ThemeInfo themeInfo);
}
