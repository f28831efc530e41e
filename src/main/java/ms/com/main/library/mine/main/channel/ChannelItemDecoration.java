/*
 * Adds a gap of space pixels below every RecyclerView item and none above, leaving the left and
 * right offsets untouched.
 */
package ms.com.main.library.mine.main.channel;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChannelItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public ChannelItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.top = 0;
        // The rank list screen passes 5dp converted to pixels.
        outRect.bottom = space;
    }
}
