/*
 * Makes section headers and footers span the full grid width while each item takes one span; with
 * 3 spans, for example, a header gets 3 and its items fill rows of three.
 */
package library.mv.com.mssdklibrary.adapter;

import android.support.v7.widget.GridLayoutManager;

/**
 * 分组网格中组头、组尾占满一行，条目占一格
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final SectionedRecyclerViewAdapter<?, ?, ?> adapter;
    private final GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            // Read from the layout manager on every call, so a later change to the span count is
            // picked up.
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
