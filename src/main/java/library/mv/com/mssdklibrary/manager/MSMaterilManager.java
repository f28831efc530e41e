package library.mv.com.mssdklibrary.manager;

import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;

/**
 * 说明：素材管理
 */

public class MSMaterilManager {
    /**
     * The error field keeps the code of the last synchronous install, upgrade or uninstall and is
     * overwritten by each call.
     */
    private NvsStreamingContext m_streamingContext;
    private int error;

    /**
     * 构造
     *
     * @param m_streamingContext
     */
    public MSMaterilManager(NvsStreamingContext m_streamingContext) {
        this.m_streamingContext = m_streamingContext;
    }

    /**
     * 安装字幕
     *
     * @param installFilePath
     * @param licenseFilePath
     * @return
     */
    public StringBuilder installCaption(String installFilePath, String licenseFilePath) {
        // Package type codes used by the wrappers: 0 video fx, 1 transition, 2 caption, 3 animated
        // sticker, 4 theme.
        return installMaterial(m_streamingContext, installFilePath, licenseFilePath, 2);
    }

    /**
     * 卸载字幕
     *
     * @param packageId
     * @return
     */
    public boolean uninstallCaption(String packageId) {
        // The argument is a package id, passed where uninstallMaterial names it installFilePath.
        return uninstallMaterial(m_streamingContext, packageId, 2);
    }

    /**
     * 安装动画贴纸
     *
     * @param installFilePath
     * @param licenseFilePath
     * @return
     */
    public StringBuilder installAnimatedsticker(String installFilePath, String licenseFilePath) {
        return installMaterial(m_streamingContext, installFilePath, licenseFilePath, 3);
    }

    /**
     * 卸载动画贴纸
     *
     * @param packageId
     * @return
     */
    public boolean uninstallAnimatedsticker(String packageId) {
        return uninstallMaterial(m_streamingContext, packageId, 3);
    }

    /**
     * 安装主题
     *
     * @param installFilePath
     * @param licenseFilePath
     * @return
     */
    public StringBuilder installTheme(String installFilePath, String licenseFilePath) {
        return installMaterial(m_streamingContext, installFilePath, licenseFilePath, 4);
    }

    /**
     * 获取主题版本
     *
     * @param packageId
     * @return
     */
    public int getInstallThemeVersion(String packageId) {
        // Type 4 matches installTheme, so this reads the version of an installed theme package.
        return m_streamingContext.getAssetPackageManager().getAssetPackageVersion(packageId, 4);
    }

    /**
     * 升级主题
     *
     * @param installFilePath
     * @param licenseFilePath
     * @return
     */
    public StringBuilder upgradeTheme(String installFilePath, String licenseFilePath) {
        return upgradeMaterial(m_streamingContext, installFilePath, licenseFilePath, 4);
    }

    /**
     * 卸载主题
     *
     * @param packageId
     * @return
     */
    public boolean uninstallTheme(String packageId) {
        return uninstallMaterial(m_streamingContext, packageId, 4);
    }

    /**
     * 安装视频特效
     *
     * @param installFilePath
     * @param licenseFilePath
     * @return
     */
    public StringBuilder installVideofx(String installFilePath, String licenseFilePath) {
        return installMaterial(m_streamingContext, installFilePath, licenseFilePath, 0);
    }

    /**
     * 卸载视频特效
     *
     * @param packageId
     * @return
     */
    public boolean uninstallVideofx(String packageId) {
        return uninstallMaterial(m_streamingContext, packageId, 0);
    }

    /**
     * 安装视频转场
     *
     * @param installFilePath
     * @param licenseFilePath
     * @return
     */
    public StringBuilder installVideotransition(String installFilePath, String licenseFilePath) {
        return installMaterial(m_streamingContext, installFilePath, licenseFilePath, 1);
    }

    /**
     * 卸载视频转场
     *
     * @param packageId
     * @return
     */
    public boolean uninstallVideotransition(String packageId) {
        return uninstallMaterial(m_streamingContext, packageId, 1);
    }

    /**
     * 说明：素材的安装
     *
     * @param m_streamingContext （NvsStreamingContext）
     * @param installFilePath    （安装路径）
     * @param licenseFilePath    （licenseFilePath）
     * @param assetPackageType   （素材的类型）
     * @return 安装成功或已安装时返回结果，否则返回null
     */
    public StringBuilder installMaterial(NvsStreamingContext m_streamingContext, String installFilePath, String licenseFilePath, int assetPackageType) {
        StringBuilder stringBuilder = new StringBuilder();
        // stringBuilder is passed to the SDK to be filled and is what callers receive. Codes 0 and
        // 2 both count as usable, so installing a package that is already present still returns
        // the builder; any other code returns null.
        error = m_streamingContext.getAssetPackageManager().installAssetPackage(installFilePath, licenseFilePath, assetPackageType,
                true, stringBuilder);
        // 0：成功，2：已安装
        if (error == 0
                || error == 2) {
            return stringBuilder;
        } else {
            return null;
        }
    }

    /**
     * 说明：更新素材
     *
     * @param m_streamingContext （NvsStreamingContext）
     * @param installFilePath    （更新路径）
     * @param licenseFilePath    （licenseFilePath）
     * @param assetPackageType   （素材的类型）
     * @return 更新成功或已安装时返回结果，否则返回null
     */
    public StringBuilder upgradeMaterial(NvsStreamingContext m_streamingContext, String installFilePath, String licenseFilePath, int assetPackageType) {
        StringBuilder stringBuilder = new StringBuilder();
        // Same result rule as installMaterial: 0 or 2 returns the builder, anything else null.
        error = m_streamingContext.getAssetPackageManager().upgradeAssetPackage(installFilePath, licenseFilePath,
                assetPackageType, true, stringBuilder);
        // 0：成功，2：已安装
        if (error == 0
                || error == 2) {
            return stringBuilder;
        } else {
            return null;
        }
    }

    /**
     * 说明：异步安装素材
     *
     * @param m_streamingContext (m_streamingContext)
     * @param installFilePath    （安装路径）
     * @param assetPackageType   （素材的类型）
     */
    public void installAsynMaterial(NvsStreamingContext m_streamingContext, final String installFilePath, final int assetPackageType) {
        // Runs on the shared pool and returns at once. The result code is dropped and error is not
        // updated, so callers get no success signal. No license path is passed.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                StringBuilder stringBuilder = new StringBuilder();
                m_streamingContext.getAssetPackageManager().installAssetPackage(installFilePath, null,
                        assetPackageType, true, stringBuilder);
            }
        });
    }

    /**
     * 说明：卸载素材
     *
     * @param m_streamingContext （NvsStreamingContext）
     * @param installFilePath    （卸载素材的路径）
     * @param assetPackageType   （素材的类型）
     * @return 是否卸载成功
     */
    public boolean uninstallMaterial(NvsStreamingContext m_streamingContext, String installFilePath, int assetPackageType) {
        // Unlike install, only code 0 counts as success here; code 2 returns false.
        error = m_streamingContext.getAssetPackageManager().uninstallAssetPackage(installFilePath, assetPackageType);
        return error == 0;
    }

    /**
     * 说明：异步卸载素材
     *
     * @param m_streamingContext （m_streamingContext）
     * @param installFilePath    （卸载的素材路径）
     * @param assetPackageType   （素材类型）
     */
    public void uninstallAsynMaterial(NvsStreamingContext m_streamingContext, final String installFilePath, final int assetPackageType) {
        // Fire-and-forget like installAsynMaterial; the uninstall result is discarded.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                m_streamingContext.getAssetPackageManager().uninstallAssetPackage(installFilePath, assetPackageType);
            }
        });
    }
}
