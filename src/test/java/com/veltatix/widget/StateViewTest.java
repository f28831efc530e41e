/*
 * Checks StateView's two panels and their retry callbacks. A StateView is created on a plain
 * activity, and a recording listener logs which refresh method runs. Each state change is followed
 * by visibility checks on the root and both panels. The retry texts are clicked so the log can be
 * compared in click order, and hiding everything is checked last.
 */
package com.veltatix.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The lists' empty and offline panels: hidden until a state is shown, each with its retry. */
@RunWith(RobolectricTestRunner.class)
public class StateViewTest {

    @Test
    public void eachStateShowsItsPanelAndItsRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The StateView is built in code, so its layout and listener are set up without any XML
        // parent.
        StateView state = new StateView(activity);
        List<String> retries = new ArrayList<>();
        state.setOnStateViewRefresh(new IOnStateViewRefresh() {
            @Override
            public void refreshForNoNetWork() {
                retries.add("network");
            }

            @Override
            public void refreshForNoData() {
                retries.add("data");
            }
        });
        View root = state.findViewById(R.id.rl_state_root);
        // A new StateView keeps its inner root gone until a state is shown.
        assertEquals(View.GONE, root.getVisibility());

        // The offline state shows the root with only the no-network panel.
        state.setNoNetWorkShow();
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals(View.VISIBLE, state.findViewById(R.id.rl_no_network).getVisibility());
        assertEquals(View.GONE, state.findViewById(R.id.rl_no_data).getVisibility());
        // This click is expected to reach refreshForNoNetWork only.
        state.findViewById(R.id.tv_no_network_refresh).performClick();

        // Switching to no-data hides the offline panel and puts the given title on the no-data
        // panel.
        state.setNoDataShow("还没有作品");
        assertEquals(View.GONE, state.findViewById(R.id.rl_no_network).getVisibility());
        assertEquals("还没有作品", ((TextView) state.findViewById(R.id.tv_no_data_title)).getText().toString());
        state.findViewById(R.id.tv_no_data_refresh).performClick();
        // One entry per click, in click order, so neither retry fired twice or fired the other
        // callback.
        assertEquals("[network, data]", retries.toString());

        state.hideAllView();
        // hideAllView is checked on the StateView itself rather than on its inner root.
        assertEquals(View.GONE, state.getVisibility());
    }
}
