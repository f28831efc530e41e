/*
 * Loads the bundled asset config/material_local.json once and merges its seven material categories
 * into one list. Callers look materials up by id to get the local path, license file URL, category
 * and supported aspect ratio. A lazily created singleton holds the parsed data. clear() drops that
 * data together with the singleton itself, so the next getInstance() reads and parses the asset
 * again.
 */
package library.mv.com.mssdklibrary.manager;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.domain.LocalMateriInfo;
import library.mv.com.mssdklibrary.domain.LocalMateriInfos;

/**
 * 说明： 本地素材管理类
 */

public class MSLocalMaterilManager {
    //json数据集合
    private LocalMateriInfos data;
    //数据集合
    private List<LocalMateriInfo> list;
    /**
     * 用于查询素材的临时变量
     */
    private LocalMateriInfo mLocalMateriInfo = new LocalMateriInfo();

    /**
     * 单例
     */
    private static volatile MSLocalMaterilManager mMSLocalMaterilManager;

    /**
     * 构造
     */
    private MSLocalMaterilManager() {
        //加载本地素材管理json
        InputStream in = null;
        try {
            in = AppConfig.getInstance().getContext().getAssets().open("config/material_local.json");
        } catch (IOException e) {
            // A failure to open the asset is only printed, not rethrown, and construction goes on.
            e.printStackTrace();
        }
        String json = MSUtils.convertStreamToString(in);
        // With no JSON text the constructor returns early, and data and list stay null.
        if (json == null || json.isEmpty()) {
            return;
        }
        //转换json
        data = MSJsonUtils.getData(json, LocalMateriInfos.class);
        //添加数据
        list = new ArrayList<>();
        // Category order sets lookup priority: indexOf returns the first match, so an entry from
        // themes wins over an equal entry from any later category.
        list.addAll(data.getThemes());
        list.addAll(data.getAnimatedstickers());
        list.addAll(data.getCaptionstyles());
        list.addAll(data.getVideofxs());
        list.addAll(data.getVideotransitions());
        list.addAll(data.getFonts());
        list.addAll(data.getCustomanimatedstickers());
    }

    /**
     * 获取当前类的实例
     *
     * @return
     */
    public static MSLocalMaterilManager getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and volatile on the field keeps other threads from seeing a partly built
        // instance.
        if (mMSLocalMaterilManager == null) {
            synchronized (MSLocalMaterilManager.class) {
                if (mMSLocalMaterilManager == null) {
                    mMSLocalMaterilManager = new MSLocalMaterilManager();
                }
            }
        }
        return mMSLocalMaterilManager;
    }

    /**
     * 获取本地路径
     *
     * @param id
     * @return
     */
    public String getLocalPath(String id) {
        // Reuses one probe object, setting only its id, and indexOf finds the entry through
        // LocalMateriInfo.equals; returns null when nothing matches.
        mLocalMateriInfo.setId(id);
        int index;
        if ((index = list.indexOf(mLocalMateriInfo)) < 0) {
            return null;
        }
        return list.get(index).getLocalPath();
    }

    /**
     * 获取licenseFileUrl
     *
     * @param id
     * @return
     */
    public String getLicenseFileUrl(String id) {
        mLocalMateriInfo.setId(id);
        int index;
        if ((index = list.indexOf(mLocalMateriInfo)) < 0) {
            return null;
        }
        return list.get(index).getLicenseFileUrl();
    }

    /**
     * 获取素材的类型
     *
     * @param id
     * @return
     */
    public int getCategory(String id) {
        // A missing id returns 0, so callers cannot tell it apart from a stored category of 0.
        mLocalMateriInfo.setId(id);
        int index;
        if ((index = list.indexOf(mLocalMateriInfo)) < 0) {
            return 0;
        }
        return list.get(index).getCategory();
    }

    /**
     * 获取支持的比例
     *
     * @param id
     * @return
     */
    public int getSupportedAspectRatio(String id) {
        // As in getCategory, a missing id returns 0.
        mLocalMateriInfo.setId(id);
        int index;
        if ((index = list.indexOf(mLocalMateriInfo)) < 0) {
            return 0;
        }
        return list.get(index).getSupportedAspectRatio();
    }

    /**
     * 获取数据集合
     * @return
     */
    public LocalMateriInfos getData() {
        return data;
    }

    /**
     * 清空数据
     */
    public void clear() {
        if (list != null){
            list.clear();
        }
        list = null;
        mLocalMateriInfo = null;
        data = null;
        // Nulling the static reference makes the next getInstance() build a fresh manager from the
        // asset.
        mMSLocalMaterilManager = null;
    }

}
