package listener;

import android.view.View;

import com.othershe.calendarview.bean.DateBean;

/**
 * Binds a date to its content view.
 */
public interface ViewBinder {
  /**
   * Called to fill the content view with the given date.
   */
  void bindView(View contentView, DateBean date);
}
