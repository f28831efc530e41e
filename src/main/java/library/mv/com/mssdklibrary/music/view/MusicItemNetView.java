/*
 * A bare RelativeLayout subclass that adds nothing: its three constructors only pass their
 * arguments to the matching RelativeLayout constructors.
 */
package library.mv.com.mssdklibrary.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MusicItemNetView extends RelativeLayout {
    public MusicItemNetView(Context context) {
        super(context);
    }

    public MusicItemNetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicItemNetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
