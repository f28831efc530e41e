/*
 * Callbacks an adapter uses to report an item click or a change in the selection.
 */
package library.mv.com.mssdklibrary.material.interfaces;

import library.mv.com.mssdklibrary.domain.ThemeInfo;

/**
 * 用于编辑状态下选中效果的监听
 */

public interface IMaterialCheck {
	/**
	 * 素材被点击
	 */
	void materialClicked(ThemeInfo themeDTO, boolean isVip);

	void materialChecked();

}
