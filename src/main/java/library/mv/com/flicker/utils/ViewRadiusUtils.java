/*
 * Clips a view to a rounded outline of the given radius on API 21 and newer; on older versions it
 * leaves the view unchanged.
 */
package library.mv.com.flicker.utils;

import android.os.Build;
import android.view.View;

public class ViewRadiusUtils {
   public static void setViewRadius(View view,int radius) {
       if (Build.VERSION.SDK_INT >= 21) {
           view.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
           view.setClipToOutline(true);
       }
   }
}
