/*
 * Callbacks for a main search screen: one success and failure pair for a list of hot entries and
 * one for header data, each carrying a page number.
 */
package ms.com.main.library.search.listener;

import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.search.model.SearchMainHeaderResp;
import com.veltatix.search.model.SearchMainHotResp;

import java.util.List;

public interface ISearchMainView extends IView {

    void getSHotSuccess(List<SearchMainHotResp> data, int pageNum);
    void getSHotFail(String msg, int code, int pageNum);

    void getSDSuccess(SearchMainHeaderResp data, int pageNum);
    void getSDFail(String msg, int code, int pageNum);
}
