/*
 * Adds nothing to ScrollView; XRefreshView tests the top and bottom through canScrollVertically,
 * so the edge checks rely on ScrollView's own scroll range.
 */
package ms.refreshlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling page to put inside an XRefreshView; the refresh view pulls its header only when
 * this page is scrolled to its top.
 */
public class XScrollView extends ScrollView {

    public XScrollView(Context context) {
        super(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
