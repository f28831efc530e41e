/*
 * Flattens sections into one RecyclerView position list, where each section contributes a header,
 * its items and, if the subclass says so, a footer. setupIndices walks the sections once and fills
 * parallel arrays that map every flat position to its section, its index inside the section and
 * its index among all items; every lookup reads those arrays. The arrays are built lazily on first
 * use and rebuilt whenever notifyDataSetChanged reaches the observer registered in the
 * constructor. Subclasses only supply section and item counts and create and bind the three kinds
 * of holder.
 */
package library.mv.com.mssdklibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 分组列表：每组一个头、若干条目、可选的尾。子类给出组数、每组条目数和三种 ViewHolder
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Negative view types keep header, footer and item apart; onCreateViewHolder routes on them,
     * and every item gets TYPE_ITEM.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    /**
     * 每个位置所在的组、是否是头/尾、在组内的序号（头尾为 -1）、在全部条目中的序号
     */
    private int[] sectionForPosition;
    private int[] positionWithinSection;
    private int[] itemPosition;
    private boolean[] isHeader;
    private boolean[] isFooter;
    /**
     * Total number of flat positions, equal to the length of every index array.
     */
    private int count;

    public SectionedRecyclerViewAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setupIndices();
            }
        });
    }

    /**
     * Example: two sections, the first with 2 items and a footer and the second with 1 item and no
     * footer, give count (1+2+1)+(1+1+0) = 6. The positions are 0 header s0; 1 item s0/0 (overall
     * 0); 2 item s0/1 (overall 1); 3 footer s0; 4 header s1; 5 item s1/0 (overall 2).
     */
    private void setupIndices() {
        count = countItems();
        sectionForPosition = new int[count];
        positionWithinSection = new int[count];
        itemPosition = new int[count];
        isHeader = new boolean[count];
        isFooter = new boolean[count];
        int index = 0;
        int items = 0;
        // This loop has to lay out positions in the same order and number that countItems counted,
        // or the arrays are filled past or short of their length.
        for (int s = 0; s < getSectionCount(); s++) {
            set(index++, true, false, s, -1, -1);
            for (int i = 0; i < getItemCountForSection(s); i++) {
                set(index++, false, false, s, i, items++);
            }
            if (hasFooterInSection(s)) {
                set(index++, false, true, s, -1, -1);
            }
        }
    }

    private void set(int index, boolean header, boolean footer, int section, int position, int item) {
        isHeader[index] = header;
        isFooter[index] = footer;
        sectionForPosition[index] = section;
        positionWithinSection[index] = position;
        itemPosition[index] = item;
    }

    private int countItems() {
        int total = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            // Every section counts a header, even one with zero items.
            total += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        return total;
    }

    private void ensureIndices() {
        // The arrays are null only before the first build, so this calls setupIndices at most once
        // on its own; later rebuilds come from the observer.
        if (sectionForPosition == null) {
            setupIndices();
        }
    }

    @Override
    public int getItemCount() {
        ensureIndices();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        ensureIndices();
        if (isHeader[position]) {
            return TYPE_SECTION_HEADER;
        }
        return isFooter[position] ? TYPE_SECTION_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ensureIndices();
        int section = sectionForPosition[position];
        if (isHeader[position]) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (isFooter[position]) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, positionWithinSection[position]);
        }
    }

    public boolean isSectionHeaderPosition(int position) {
        ensureIndices();
        // Out-of-range positions answer false instead of throwing, which lets callers such as span
        // lookups probe any position.
        return position >= 0 && position < count && isHeader[position];
    }

    public boolean isSectionFooterPosition(int position) {
        ensureIndices();
        return position >= 0 && position < count && isFooter[position];
    }

    /**
     * 条目在全部条目中的序号（不计头尾），头尾返回 -1
     */
    public int getItemPosition(int position) {
        ensureIndices();
        return position >= 0 && position < count ? itemPosition[position] : -1;
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
