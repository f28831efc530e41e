/*
 * Builds the tab list for the sticker picker. A pool thread gathers downloaded stickers, built-in
 * local stickers, member stickers and custom stickers, groups them into CategoryInfo tabs, and
 * posts the finished list back to the UI thread through onSuccessUIThread. Fixed tabs come first:
 * the all tab, the custom tab, and the member tab when the user qualifies. One tab per sticker
 * category follows. When a server category list is passed, tabs follow that list and getDatasNew
 * saves it in SharedPreferences; without one, tabs come from the categories in local data, ordered
 * by that saved list if it exists. The static helpers convert LocalMateriInfo records into
 * ThemeInfo items, group items by category and merge lists by id.
 */
package library.mv.com.mssdklibrary.controler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.model.WeakRefModel;
import com.veltatix.user.UserInfo;
import com.veltatix.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.adapter.CategoryInfo;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.db.DBStickyHelper;
import library.mv.com.mssdklibrary.domain.AnimatedstickersInfo;
import library.mv.com.mssdklibrary.domain.LocalMateriInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;

import ms.refreshlibrary.utils.LogUtils;

/**
 * Holds its UI callback through WeakRefModel, and results reach it only through onSuccessUIThread
 * on the main thread. The result code is 100 when no server category list was given and 0 when one
 * was.
 */
public class StickyPagerController extends WeakRefModel<IUICallBack<List<CategoryInfo>>> {
    /**
     * Server category list from the latest getDatas or getDatasNew call, set before the background
     * work starts; it may be null.
     */
    private List<AnimatedstickersInfo> list;
    /**
     * SharedPreferences key under which saveStickyList stores the server category list as JSON and
     * getStickyList reads it back.
     */
    private String STICKY_SORT_LIST_KEY = "STICKY_SORT_LIST_KEY";


    /**
     * 贴纸的 源数据排序方法
     */
    public static List<List<ThemeInfo>> sortData(List<ThemeInfo> oldData) {
        // Splits the input into runs of adjacent items that share a category, keeping input order;
        // items of one category that are not adjacent land in separate groups. For categories
        // 1,1,2,2,1 the result is [[1,1],[2,2],[1]]. Empty input gives an empty list.
        List<List<ThemeInfo>> list = new ArrayList<>();
        list.clear();
        List<ThemeInfo> clist = null;
        int categoryId = 0;
        for (int i = 0; i < oldData.size(); i++) {
            ThemeInfo d = oldData.get(i);
            // The i == 0 test matters because categoryId starts at 0: a first item of category 0
            // would otherwise skip creating clist, and the add below would hit null.
            if (i == 0 || categoryId != d.getCategory()) {
                //第一个或者ID变了，说明转化成另一组数据
                //但是有可能出现 列表的最后一个数据的 ID和 之前的 某个组的ID相同，但是这时候是一个新组
                if (clist == null) {
                    clist = new ArrayList<>();
                } else if (clist.size() > 0 && !list.contains(clist)) {
                    list.add(clist);
                    clist = new ArrayList<>();
                }
            }
            clist.add(d);
            categoryId = d.getCategory();
        }
        // Flushes the last run, which the loop never closes on its own.
        if (clist != null && clist.size() > 0 && !list.contains(clist)) {
            list.add(clist);
        }
        return list;
    }

    /**
     * Unlike sortData, this groups by category regardless of adjacency. Each item is appended to
     * the first group whose first item shares its category, or it starts a new group at the end.
     * Items of categories 1,2,1 give [[1,1],[2]]. Every group already in mvList must be non-empty,
     * since get(0) is read from each.
     */
    private void addThemesToArray(List<List<ThemeInfo>> mvList, List<ThemeInfo> itemData) {
        for (ThemeInfo itemData2 : itemData) {
            final ThemeInfo s = itemData2;
            boolean isExist = false;
            for (List<ThemeInfo> themeInfoList : mvList) {
                if (s.getCategory() == themeInfoList.get(0).getCategory()) {
                    isExist = true;
                    themeInfoList.add(s);
                    break;
                }
            }
            if (!isExist) {
                List<ThemeInfo> themeInfoList =
                        new ArrayList<ThemeInfo>();
                themeInfoList.add(s);
                mvList.add(themeInfoList);
            }
        }
    }

    /**
     * Returns the last category list passed to getDatas or getDatasNew, which may be null.
     */
    public List<AnimatedstickersInfo> getList() {
        return list;
    }


    /**
     * Loads sticker tabs on a pool thread and posts them to the UI thread. With a non-null list,
     * category tabs follow its order and use its names, and categories in local data that are
     * absent from it are dropped. With null, tabs come from the categories found in local data and
     * follow the order last saved by getDatasNew, or first-seen order if nothing was saved. This
     * method never saves the order itself.
     */
    public void getDatas(final List<AnimatedstickersInfo> list) {
        // Set on the caller's thread before the task is queued, so getList reflects this call at
        // once.
        this.list = list;
        LogUtils.i("getDatas==" + list);
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            public void run() {
                List<ThemeInfo> local = DBMaterialFileHelper.getInstance().getDownLoadedNotRmtSticky();
                List<ThemeInfo> member = DBMaterialFileHelper.getInstance().getDownLoadedMaterialsByUser(4, 10000);
                // changeLocalToTheme always returns a list, so localSticker is never null and the
                // null checks on it below always pass.
                List<ThemeInfo> localSticker =
                        changeLocalToTheme(
                                MSLocalMaterilManager.getInstance().getData().getAnimatedstickers());
                final List<CategoryInfo> categorylist = new ArrayList<>();
                final CategoryInfo c = new CategoryInfo();
                c.name = "全部";
                c.id = -1;
                c.themes.addAll(local);
                if (localSticker != null) {
                    c.themes.addAll(localSticker);
                    //会员的放在第一位
                    if (member != null && member.size() > 0) {
                        // Inserting member at index 0 after the others puts member stickers first,
                        // then downloaded ones, then built-in local ones.
                        c.themes.addAll(0, member);
                    }
                }
                categorylist.add(c);
                final CategoryInfo c1 = new CategoryInfo();
                c1.name = "自定义";
                c1.id = -2;
                categorylist.add(c1);
                ThemeInfo addsticker = new ThemeInfo();
                addsticker.setId("add");
                ThemeInfo cutsticker = new ThemeInfo();
                cutsticker.setId("cut");
                List<ThemeInfo> customstickers;
                if (MSCreateActivity.mDraftInfo != null && MSCreateActivity.mDraftInfo.isShare()) {
                    //如果草稿被分享出来了,只查询该草稿的自定义贴纸
                    customstickers = DBStickyHelper.getInstance().getCustomStickyByDraftId(MSCreateActivity.mDraftInfo.getId());
                } else {
                    customstickers = DBStickyHelper.getInstance().getCustomSticky();
                }
                // Both inserts go to index 0, so the final order is add, cut, then the custom
                // stickers; with no custom stickers the placeholders end up as cut, then add.
                if (customstickers != null) {
                    customstickers.add(0, cutsticker);
                    customstickers.add(0, addsticker);
                    c1.themes.addAll(customstickers);
                } else {
                    c1.themes.add(cutsticker);
                    c1.themes.add(addsticker);

                }

                final CategoryInfo c2 = new CategoryInfo();
                c2.name = "专属贴纸";
                c2.id = -3;
                // The member tab comes after the all and custom tabs. It is added only when the
                // user is a member and owns at least one member sticker, so it may be absent.
                if (UserInfo.getUser().getUserInfo().isRmtMember() && member != null && member.size() > 0) {
                    categorylist.add(c2);
                    c2.themes.addAll(member);
                }
                final Map<Integer, CategoryInfo> map;
                // Inside the task, list is the method parameter, not the field.
                if (list != null) {
                    // Pre-creates one empty tab per server category, keyed by id; a later
                    // duplicate id replaces the earlier tab in the map.
                    map = new LinkedHashMap<>();
                    for (AnimatedstickersInfo item : list) {
                        final CategoryInfo category = new CategoryInfo();
                        category.name = item.getName();
                        category.id = item.getId();
                        map.put(item.getId(), category);
                    }

                    // sortData may return several runs for one category, and addAll merges them
                    // into the same tab; runs whose category is not in the server list are
                    // discarded.
                    List<List<ThemeInfo>> list2 = sortData(local);
                    for (List<ThemeInfo> themeInfos : list2) {
                        ThemeInfo s = themeInfos.get(0);
                        CategoryInfo get = map.get(s.getCategory());
                        if (get != null) {
                            get.themes.addAll(themeInfos);
                        }
                    }

                    if (localSticker != null) {
                        for (ThemeInfo info : localSticker) {
                            CategoryInfo get = map.get(info.getCategory());
                            if (get != null) {
                                get.themes.add(info);
                            }
                        }
                    }

                    // Tabs are appended in server-list order, null entries are skipped, and a tab
                    // is added once for each list entry that carries its id.
                    for (AnimatedstickersInfo info : list) {
                        if (info == null) {
                            continue;
                        }
                        if (map.get(info.getId()) != null) {
                            categorylist.add(map.get(info.getId()));
                        }

                    }

                } else {
                    // Without a server list, a tab is created the first time a category is seen
                    // and is named from that item's category name. Map order is therefore first
                    // appearance across downloaded stickers, then built-in ones.
                    map = new LinkedHashMap<>();
                    List<List<ThemeInfo>> list2 = sortData(local);
                    for (List<ThemeInfo> themeInfos : list2) {
                        ThemeInfo s = themeInfos.get(0);
                        CategoryInfo get = map.get(s.getCategory());
                        if (get == null) {
                            final CategoryInfo c4 = new CategoryInfo();
                            c4.name = s.getCategoryName();
                            c4.id = s.getCategory();
                            c4.themes.addAll(themeInfos);
                            map.put(s.getCategory(), c4);
                        } else {
                            get.themes.addAll(themeInfos);
                        }
                    }
                    if (localSticker != null) {
                        for (ThemeInfo info : localSticker) {
                            CategoryInfo get = map.get(info.getCategory());
                            if (get == null) {
                                final CategoryInfo c4 = new CategoryInfo();
                                c4.name = info.getCategoryName();
                                c4.themes.add(info);
                                c4.id = info.getCategory();
                                map.put(info.getCategory(), c4);
                            } else {
                                get.themes.add(info);
                            }
                        }
                    }
                    // Order comes from the list saved by getDatasNew, and categories missing from
                    // that saved list are left out; the map's own order applies only when nothing
                    // was saved.
                    List<AnimatedstickersInfo> clist = getStickyList();
                    if (clist != null) {
                        for (AnimatedstickersInfo info : clist) {
                            if (info == null) {
                                continue;
                            }
                            if (map.get(info.getId()) != null) {
                                categorylist.add(map.get(info.getId()));
                            }
                        }
                    } else {
                        for (CategoryInfo categoryInfo : map.values()) {
                            categorylist.add(categoryInfo);
                        }

                    }

                }
                // The result code tells the callback apart: 0 when tabs followed a server list,
                // 100 when they came from local data only.
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list == null) {
                            onSuccessUIThread(categorylist, 100);
                        } else {
                            onSuccessUIThread(categorylist, 0);
                        }
                    }
                });
            }
        });

    }

    /**
     * Builds tabs the same way as getDatas, with these differences. The custom tab's placeholders
     * are marked by sticky type instead of id strings. A non-null server list is saved as the tab
     * order for later calls without a list. When themeInfoList is given and catId is not -1, that
     * category's items are replaced. Server tabs also carry the haveNew flag.
     */
    public void getDatasNew(final List<AnimatedstickersInfo> list, final List<ThemeInfo> themeInfoList, final int catId) {
        LogUtils.i("getDatasNew====catId==" + catId + "==list==" + list);
        this.list = list;
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            public void run() {
                List<ThemeInfo> local = DBMaterialFileHelper.getInstance().getDownLoadedNotRmtSticky();
                List<ThemeInfo> member = DBMaterialFileHelper.getInstance().getDownLoadedMaterialsByUser(4, 10000);
                List<ThemeInfo> localSticker =
                        changeLocalToTheme(
                                MSLocalMaterilManager.getInstance().getData().getAnimatedstickers());
                final List<CategoryInfo> categorylist = new ArrayList<>();
                final CategoryInfo c = new CategoryInfo();
                c.name = "全部";
                c.id = -1;
                c.themes.addAll(local);
                if (localSticker != null) {
                    c.themes.addAll(localSticker);
                    //会员的放在第一位
                    if (member != null && member.size() > 0) {
                        c.themes.addAll(0, member);
                    }
                }
                categorylist.add(c);
                final CategoryInfo c1 = new CategoryInfo();
                c1.name = "自定义";
                c1.id = -2;
                categorylist.add(c1);
                ThemeInfo addsticker = new ThemeInfo();
                // Placeholders have null ids and are told apart by sticky type, 1 for add and 2
                // for cut; the order is add, cut, then any custom stickers.
                addsticker.setId(null);
                addsticker.setStickyType(1);
                ThemeInfo cutsticker = new ThemeInfo();
                cutsticker.setId(null);
                cutsticker.setStickyType(2);
                List<ThemeInfo> infos = new ArrayList<>();
                infos.add(addsticker);
                infos.add(cutsticker);

                List<ThemeInfo> customstickers;
                if (MSCreateActivity.mDraftInfo != null && MSCreateActivity.mDraftInfo.isShare()) {
                    //如果草稿被分享出来了,只查询该草稿的自定义贴纸
                    customstickers = DBStickyHelper.getInstance().getCustomStickyByDraftId(MSCreateActivity.mDraftInfo.getId());
                } else {
                    customstickers = DBStickyHelper.getInstance().getCustomSticky();
                }
                if (customstickers != null) {
                    infos.addAll(customstickers);
                }

                c1.themes.addAll(infos);

                final CategoryInfo c2 = new CategoryInfo();
                c2.name = "专属贴纸";
                c2.id = -3;
                if (UserInfo.getUser().getUserInfo().isRmtMember() && member != null && member.size() > 0) {
                    categorylist.add(c2);
                    c2.themes.addAll(member);
                }
                final Map<Integer, CategoryInfo> map;
                if (list != null) {
                    // Saved before the tabs are built, so a later call with a null list orders its
                    // tabs like this one.
                    saveStickyList(list);
                    LogUtils.i("getDatasNew==clist.size==" + list.size());
                    // A plain HashMap is enough here because output order comes from iterating
                    // list, not the map.
                    map = new HashMap<>();
                    for (AnimatedstickersInfo item : list) {
                        final CategoryInfo category = new CategoryInfo();
                        category.name = item.getName();
                        category.id = item.getId();
                        category.haveNew = item.getHave_new();
                        map.put(item.getId(), category);
                    }

                    List<List<ThemeInfo>> list2 = sortData(local);
                    for (List<ThemeInfo> themeInfos : list2) {
                        ThemeInfo s = themeInfos.get(0);
                        CategoryInfo get = map.get(s.getCategory());
                        if (get != null) {
                            get.themes.addAll(themeInfos);
                        }
                    }

                    if (localSticker != null) {
                        for (ThemeInfo info : localSticker) {
                            CategoryInfo get = map.get(info.getCategory());
                            if (get != null) {
                                get.themes.add(info);
                            }
                        }
                    }

                    // Replaces the whole list object, so that tab shares themeInfoList with the
                    // caller and drops the locally merged items; catId -1 turns the replacement
                    // off.
                    if (themeInfoList != null && catId != -1) {
                        for (CategoryInfo categoryInfo : map.values()) {
                            if (categoryInfo.id == catId) {
                                categoryInfo.themes = themeInfoList;
                            }

                        }
                    }

                    for (AnimatedstickersInfo info : list) {
                        if (info == null) {
                            continue;
                        }
                        if (map.get(info.getId()) != null) {
                            categorylist.add(map.get(info.getId()));
                        }

                    }

                } else {
                    map = new LinkedHashMap<>();
                    List<List<ThemeInfo>> list2 = sortData(local);
                    for (List<ThemeInfo> themeInfos : list2) {
                        ThemeInfo s = themeInfos.get(0);
                        CategoryInfo get = map.get(s.getCategory());
                        if (get == null) {
                            final CategoryInfo c4 = new CategoryInfo();
                            c4.name = s.getCategoryName();
                            c4.id = s.getCategory();
                            c4.themes.addAll(themeInfos);
                            map.put(s.getCategory(), c4);
                        } else {
                            get.themes.addAll(themeInfos);
                        }
                    }
                    if (localSticker != null) {
                        for (ThemeInfo info : localSticker) {
                            CategoryInfo get = map.get(info.getCategory());
                            if (get == null) {
                                final CategoryInfo c4 = new CategoryInfo();
                                c4.name = info.getCategoryName();
                                c4.themes.add(info);
                                c4.id = info.getCategory();
                                map.put(info.getCategory(), c4);
                            } else {
                                get.themes.add(info);
                            }
                        }
                    }
                    // Uses the order saved by the most recent getDatasNew call that had a server
                    // list.
                    List<AnimatedstickersInfo> clist = getStickyList();
                    if (clist != null) {
                        for (AnimatedstickersInfo info : clist) {
                            if (info == null) {
                                continue;
                            }
                            if (map.get(info.getId()) != null) {
                                categorylist.add(map.get(info.getId()));
                            }
                        }
                    } else {
                        for (CategoryInfo categoryInfo : map.values()) {
                            categorylist.add(categoryInfo);
                        }

                    }

                }
                LogUtils.i("getDatasNew==categorylistsize==" + categorylist);

                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list == null) {
                            onSuccessUIThread(categorylist, 100);
                        } else {
                            onSuccessUIThread(categorylist, 0);
                        }
                    }
                });
            }
        });

    }


    /**
     * 强制转成贴纸
     */
    public static List<ThemeInfo> changeLocalToTheme(List<LocalMateriInfo> infos) {
        // Maps each local material to a ThemeInfo marked local and owned, copying category, id,
        // paths, cover, name, category name and aspect ratio. Null input gives an empty list,
        // never null.
        List<ThemeInfo> list = new ArrayList<>();
        if (infos != null) {
            for (LocalMateriInfo info : infos) {
                ThemeInfo themeInfo = new ThemeInfo();
                themeInfo.setLocal(true);
                themeInfo.setHave(true);
                themeInfo.setCategory(info.getCategory());
                themeInfo.setId(info.getId());
                themeInfo.setFilePath(info.getLocalPath());
                themeInfo.setLicenseFilePath(info.getLicenseFileUrl());
                themeInfo.setCoverUrl(info.getCoverurl());
                themeInfo.setName(info.getName());
                themeInfo.setCategoryName(info.getCategoryName());
                themeInfo.setSupportedAspectRatio(info.getSupportedAspectRatio());
                list.add(themeInfo);
            }
        }
        return list;
    }

    /**
     * 转成贴纸, 以素材ID为键
     */
    public static Map<String, ThemeInfo> changeToTheme(List<LocalMateriInfo> infos) {
        // Works like changeLocalToTheme but keys the result by material id, so a duplicate id
        // keeps only the last record; the category name is not copied.
        Map<String, ThemeInfo> list = new HashMap<>();
        if (infos != null) {
            for (LocalMateriInfo info : infos) {
                ThemeInfo themeInfo = new ThemeInfo();
                themeInfo.setLocal(true);
                themeInfo.setHave(true);
                themeInfo.setCategory(info.getCategory());
                themeInfo.setId(info.getId());
                themeInfo.setFilePath(info.getLocalPath());
                themeInfo.setLicenseFilePath(info.getLicenseFileUrl());
                themeInfo.setCoverUrl(info.getCoverurl());
                themeInfo.setName(info.getName());
                themeInfo.setSupportedAspectRatio(info.getSupportedAspectRatio());
                list.put(info.getId(), themeInfo);
            }
        }

        return list;
    }

    /**
     * 强制转成自定义贴纸
     */
    public static List<ThemeInfo> changeLocalToSticker(List<LocalMateriInfo> infos) {
        // Works like changeLocalToTheme but also marks each item custom; the category name is not
        // copied.
        List<ThemeInfo> list = new ArrayList<>();
        if (infos != null) {
            for (LocalMateriInfo info : infos) {
                ThemeInfo themeInfo = new ThemeInfo();
                themeInfo.setLocal(true);
                themeInfo.setHave(true);
                themeInfo.setCategory(info.getCategory());
                themeInfo.setId(info.getId());
                themeInfo.setCustom(true);
                themeInfo.setFilePath(info.getLocalPath());
                themeInfo.setLicenseFilePath(info.getLicenseFileUrl());
                themeInfo.setCoverUrl(info.getCoverurl());
                themeInfo.setName(info.getName());
                themeInfo.setSupportedAspectRatio(info.getSupportedAspectRatio());
                list.add(themeInfo);
            }
        }
        return list;
    }

    /**
     * 强制转成贴纸, 只保留支持指定比例的素材
     */
    public static List<ThemeInfo> changeLocalToTheme(List<LocalMateriInfo> infos, int code) {
        // code is a bit mask, and a material is kept when its supported ratio shares at least one
        // bit with it. With supported ratio 5 and code 4, 5 & 4 = 4, so it is kept; with code 2, 5
        // & 2 = 0, so it is skipped. Kept items do not get aspect ratio or category name copied.
        List<ThemeInfo> list = new ArrayList<>();
        if (infos != null) {
            for (LocalMateriInfo info : infos) {
                int supportedAspectRatio = info.getSupportedAspectRatio();
                if ((supportedAspectRatio & code) == 0) {
                    continue;
                }
                ThemeInfo theme = new ThemeInfo();
                theme.setLocal(true);
                theme.setHave(true);
                theme.setCategory(info.getCategory());
                theme.setId(info.getId());
                theme.setFilePath(info.getLocalPath());
                theme.setLicenseFilePath(info.getLicenseFileUrl());
                theme.setCoverUrl(info.getCoverurl());
                theme.setName(info.getName());
                list.add(theme);
            }
        }
        return list;
    }

    /**
     * Appends to arr the items of arrNew whose id is not already in arr, and removes the matched
     * items from arrNew as a side effect. With arr ids a,b and arrNew ids b,c, arrNew becomes [c]
     * and arr becomes a,b,c. Every item in arrNew needs a non-null id, and items repeated within
     * arrNew are not checked against each other.
     */
    public static void mergeArray(List<ThemeInfo> arr, List<ThemeInfo> arrNew) {
        List<ThemeInfo> result = new ArrayList<ThemeInfo>();
        for (ThemeInfo b : arrNew) {
            String id = b.getId();
            for (ThemeInfo s : arr) {
                if (id.equals(s.getId())) {
                    result.add(b);
                    break;
                }
            }
        }
        arrNew.removeAll(result);
        arr.addAll(arrNew);
    }

    /**
     * 保存顺序
     */
    private void saveStickyList(List<AnimatedstickersInfo> list) {
        // A null list leaves the previously saved order untouched.
        if (list != null) {
            LogUtils.i("saveStickyList==" + list);
            SharePreferencesUtil.getInstance().putString(STICKY_SORT_LIST_KEY, JSON.toJSONString(list));
        }
    }

    /**
     * 获取贴纸的分类顺序
     */
    private List<AnimatedstickersInfo> getStickyList() {
        String text = SharePreferencesUtil.getInstance().getString(STICKY_SORT_LIST_KEY);
        LogUtils.i("getStickyList==stickyListJson==" + text);
        List<AnimatedstickersInfo> list = null;
        // Returns null when nothing or an empty string is stored, which the callers treat as no
        // saved order.
        if (!TextUtils.isEmpty(text)) {
            list = JSON.parseArray(text, AnimatedstickersInfo.class);
        }
        LogUtils.i("getStickyList==" + list);
        return list;
    }
}
