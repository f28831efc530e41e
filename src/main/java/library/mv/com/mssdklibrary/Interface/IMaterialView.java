/*
 * View contract for paged loads: a typed result or error text, each with its page index.
 */
package library.mv.com.mssdklibrary.Interface;

import com.veltatix.baselibrary.core.view.IView;

public interface IMaterialView<T> extends IView {
    void success(T result, int pageIndex);

    void fail(String exception, int pageIndex);
}
