/*
 * Drives the search screen against the backend with an empty box. It types a character and clears
 * it, then presses the keyboard's search action. The box must then hold its hint, and the screen
 * must end on the no-data title, which the test waits for while the looper advances.
 */
package com.ms.app.search.activity;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.backend.Backend;
import com.soltevio.video360.R;
import com.veltatix.user.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching with an empty box: the search screen opened with no suggested keyword searches for its hint. */
@RunWith(RobolectricTestRunner.class)
public class SearchHintTest {

    @Test
    public void anEmptySearchSearchesForTheHint() throws Exception {
        Backend.start();
        SearchNewActivity activity = Robolectric.buildActivity(SearchNewActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.search_content);
        // Typing a character before clearing puts the box through a real edit to empty, not the
        // untouched text it starts with.
        box.setText("海");
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The action copies the hint into the box at once, before any reply arrives, so this check
        // needs no waiting.
        assertEquals(box.getHint().toString(), box.getText().toString());
        // The search reply comes back asynchronously, so the test polls with the looper advancing
        // until the no-data title is on screen.
        UserTestSupport.awaitAdvancing(() -> {
            TextView title = activity.findViewById(R.id.tv_no_data_title);
            return title != null && title.isShown();
        });
    }
}
