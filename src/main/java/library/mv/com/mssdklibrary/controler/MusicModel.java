/*
 * Sends the three material queries for music, each as a GET to the same endpoint with a different
 * command parameter, always with lang set to zh_CN; the response is parsed into the given response
 * class and handed to the callback.
 */
package library.mv.com.mssdklibrary.controler;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;

import java.util.HashMap;
import java.util.Map;

import library.mv.com.mssdklibrary.music.dto.MusicMaterialCategoryResp;
import library.mv.com.mssdklibrary.music.dto.MusicMaterialResp;
import library.mv.com.mssdklibrary.music.dto.MusicMaterialSearchResp;

public class MusicModel {

    /**
     * typeID is turned into a string by concatenation, for example 3 becomes "3".
     */
    public void getMaterialCategory(int typeID, IUICallBack<MusicMaterialCategoryResp> iUICallBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "" + typeID);
        map.put("lang", "zh_CN");
        MSHttpClient.getHttp("/materialinfonew/?command=materialCategory", map, MusicMaterialCategoryResp.class, iUICallBack);
    }

    /**
     * The category id goes out as the category_id parameter, alongside type and lang.
     */
    public void getMaterialCategoryContent(int typeID, int cotetoryID, IUICallBack<MusicMaterialResp> iUICallBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "" + typeID);
        map.put("lang", "zh_CN");
        map.put("category_id", "" + cotetoryID);
        MSHttpClient.getHttp("/materialinfonew/?command=materialCategoryData", map, MusicMaterialResp.class, iUICallBack);
    }

    /**
     * The keyword is passed through as given; no type parameter is sent for a search.
     */
    public void getMaterialSearch(String keyWord, IUICallBack<MusicMaterialSearchResp> iUICallBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("lang", "zh_CN");
        map.put("keyword", keyWord);
        MSHttpClient.getHttp("/materialinfonew/?command=materialSearch", map, MusicMaterialSearchResp.class, iUICallBack);
    }
}
