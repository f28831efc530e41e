/*
 * Response body holding an order code and an integer pay price; PublicDataResp is parameterised
 * with this class itself.
 */
package ms.com.main.library.mine.editor.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class EditorSubmitResp extends PublicDataResp<EditorSubmitResp>
{

    private String order_code;
    private int pay_price;

    public String getOrder_code()
    {
        return order_code;
    }

    public void setOrder_code(String order_code)
    {
        this.order_code = order_code;
    }

    public int getPay_price()
    {
        return pay_price;
    }

    public void setPay_price(int pay_price)
    {
        this.pay_price = pay_price;
    }
}
