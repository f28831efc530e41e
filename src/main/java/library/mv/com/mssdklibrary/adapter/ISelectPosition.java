/*
 * Listener that receives a ThemeInfo through two separate calls, selectTheme and submitTheme.
 */
package library.mv.com.mssdklibrary.adapter;

import library.mv.com.mssdklibrary.domain.ThemeInfo;

public interface ISelectPosition {
    void selectTheme(ThemeInfo themeInfo);
    void submitTheme(ThemeInfo themeInfo);
}
