/*
 * A token-based request that adds only an int category, 0 unless set, to the fields of
 * PublicTokenBaseReq.
 */
package library.mv.com.newactivie.newyear.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

/**
 * New-year activity film opening list request.
 */
public class NewYearFilmopeningReq extends PublicTokenBaseReq {
    private int category;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
