/*
 * A poster-video screen that inherits all of its behaviour from ExtraMediaActivity and adds
 * nothing.
 */
package library.mv.com.flicker.postersvideo;

import library.mv.com.mssdklibrary.ExtraMediaActivity;

public class PostersVideoActivity extends ExtraMediaActivity {
}
