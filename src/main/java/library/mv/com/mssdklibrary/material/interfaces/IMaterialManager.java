/*
 * Lets the host set its manage button's visibility to VISIBLE or GONE.
 */
package library.mv.com.mssdklibrary.material.interfaces;

/**
 * 首页素材管理按钮状态设置
 */

public interface IMaterialManager {


	void managerBtnVisible(int visible);
}
