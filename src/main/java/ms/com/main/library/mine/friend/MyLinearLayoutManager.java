/*
 * A plain subclass that adds only a constructor, so all of its behaviour comes from
 * WrapContentLinearLayoutManager with that class's default settings.
 */
package ms.com.main.library.mine.friend;

import android.content.Context;

import com.veltatix.user.view.WrapContentLinearLayoutManager;

/**
 * Vertical list manager for the follow feed and the team list; a list changed without a matching
 * notify call is logged, not thrown (see WrapContentLinearLayoutManager).
 */
public class MyLinearLayoutManager extends WrapContentLinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
