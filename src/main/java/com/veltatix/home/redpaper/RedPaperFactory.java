/*
 * Builds the self-contained body view for the no-login, member-discount and member-subsidy prompt
 * types, which the activity's container layout hosts. Any other type yields null, so callers
 * should pass only these three.
 */
package com.veltatix.home.redpaper;

import android.app.Activity;
import android.view.View;

class RedPaperFactory {

    static public View createView(int redpaper_type, Activity activity, RedPaperTipsResp result) {
        if (redpaper_type == RedPaperManager.RedPaper_Stauts_NoLogin) {
            return new RedPaperNoLoginView(activity);
        } else if (redpaper_type == RedPaperManager.RedPaper_Status_Member_Discount) {
            return new RedPaperMemberDiscountView(activity, result);
        } else if (redpaper_type == RedPaperManager.RedPaper_Status_Member_Subsidy) {
            return new RedPaperMemberSubsidyView(activity, result);
        } else {
            return null;
        }
    }
}
