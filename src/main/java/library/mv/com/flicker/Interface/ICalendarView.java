/*
 * Contract for an MVP view typed by T that hands out its FlickerPresenterImpl and accepts a
 * selected date string and a PerpetualCalendarView item-click listener.
 */
package library.mv.com.flicker.Interface;

import com.veltatix.baselibrary.core.Interface.IMVPView;

import library.mv.com.flicker.presenter.FlickerPresenterImpl;
import library.mv.com.mssdklibrary.widget.canlendar.PerpetualCalendarView;

public interface ICalendarView<T> extends IMVPView<T> {

    public FlickerPresenterImpl getFlickerPresenterImpl();

    void setDate(String selectDate);

    void setOnItemClickListener(PerpetualCalendarView.OnItemClickListener mClickListener);
}
