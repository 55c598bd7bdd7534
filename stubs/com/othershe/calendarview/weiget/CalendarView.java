// Stand-in for CalendarView's com.othershe.calendarview.weiget.CalendarView (published on JitPack
// only): one page per month between the start and end dates, a 7-column grid of days under each,
// with the lunar day and the main festivals when asked; tapping a day chooses it.
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.utils.CalendarUtil;

public class CalendarView extends ViewPager {
    public interface OnPagerChangeListener {
        void onPagerChanged(int[] date);
    }

    public interface OnSingleChooseListener {
        void onSingleChoose(View view, DateBean date);
    }

    /**
     * This stub knows only these three solar and five lunar festivals, a far shorter list than the
     * library's own festival tables.
     */
    private static final String[][] SOLAR_FESTIVALS = {{"1.1", "元旦"}, {"5.1", "劳动节"}, {"10.1", "国庆节"}};
    private static final String[][] LUNAR_FESTIVALS = {{"1.1", "春节"}, {"1.15", "元宵节"}, {"5.5", "端午节"},
            {"8.15", "中秋节"}, {"9.9", "重阳节"}};

    private int[] start = {1900, 1, 1};
    private int[] end = {2100, 12, 31};
    private int[] initMonth = CalendarUtil.getCurrentDate();
    private DateBean singleDate;
    private boolean showLunar;
    private boolean showHoliday;
    private OnPagerChangeListener pagerChangeListener;
    private OnSingleChooseListener singleChooseListener;

    public CalendarView(Context context, AttributeSet attrs) {
        // The attrs go only to ViewPager, so lunar and holiday display can be turned on here only
        // through setShowLunar and setShowHoliday; the library also reads its own XML attributes
        // for these.
        super(context, attrs);
        int[] today = CalendarUtil.getCurrentDate();
        singleDate = new DateBean(today[0], today[1], today[2]);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pagerChangeListener != null) {
                    int[] month = monthOf(position);
                    pagerChangeListener.onPagerChanged(new int[]{month[0], month[1], 1});
                }
            }
        });
    }

    public CalendarView setStartEndDate(String startDate, String endDate) {
        start = CalendarUtil.strToArray(startDate);
        end = CalendarUtil.strToArray(endDate);
        return this;
    }

    /** The month shown first, as "year.month". */
    public CalendarView setInitDate(String date) {
        initMonth = CalendarUtil.strToArray(date);
        return this;
    }

    /** The day chosen at first, as "year.month.day". */
    public CalendarView setSingleDate(String date) {
        int[] day = CalendarUtil.strToArray(date);
        singleDate = new DateBean(day[0], day[1], day[2]);
        return this;
    }

    public void setShowLunar(boolean showLunar) {
        this.showLunar = showLunar;
    }

    public void setShowHoliday(boolean showHoliday) {
        this.showHoliday = showHoliday;
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        this.pagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        this.singleChooseListener = listener;
    }

    public DateBean getSingleDate() {
        return singleDate;
    }

    public void init() {
        setAdapter(new MonthAdapter());
        setCurrentItem(pageOf(initMonth[0], initMonth[1]), false);
    }

    public void toSpecifyDate(int year, int month) {
        setCurrentItem(pageOf(year, month), false);
    }

    /** Shows the current month and chooses today. */
    public void today() {
        int[] today = CalendarUtil.getCurrentDate();
        singleDate = new DateBean(today[0], today[1], today[2]);
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        toSpecifyDate(today[0], today[1]);
    }

    private int pageOf(int year, int month) {
        int page = (year - start[0]) * 12 + month - start[1];
        return Math.max(0, Math.min(page, (end[0] - start[0]) * 12 + end[1] - start[1]));
    }

    private int[] monthOf(int page) {
        int months = start[1] - 1 + page;
        return new int[]{start[0] + months / 12, months % 12 + 1};
    }

    private boolean inRange(int year, int month, int day) {
        int value = year * 10000 + month * 100 + day;
        return value >= start[0] * 10000 + start[1] * 100 + start[2] && value <= end[0] * 10000 + end[1] * 100 + end[2];
    }

    private String festival(String[][] table, String key) {
        for (String[] entry : table) {
            if (entry[0].equals(key)) {
                return entry[1];
            }
        }
        return null;
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageOf(end[0], end[1]) + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int[] month = monthOf(position);
            GridLayout grid = new GridLayout(getContext());
            grid.setColumnCount(7);
            int offset = CalendarUtil.getFirstWeekDay(month[0], month[1]);
            int days = CalendarUtil.getMonthDays(month[0], month[1]);
            for (int cell = 0; cell < 42; cell++) {
                int day = cell - offset + 1;
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                        GridLayout.spec(cell / 7, 1f), GridLayout.spec(cell % 7, 1f));
                params.width = 0;
                params.height = 0;
                grid.addView(text, params);
                if (day < 1 || day > days) {
                    continue;
                }
                bindDay(text, month[0], month[1], day);
            }
            container.addView(grid);
            return grid;
        }

        private void bindDay(TextView text, int year, int month, int day) {
            StringBuilder label = new StringBuilder().append(day);
            if (showLunar || showHoliday) {
                String[] lunar = CalendarUtil.solarToLunar(year, month, day);
                String holiday = showHoliday ? festival(SOLAR_FESTIVALS, month + "." + day) : null;
                if (holiday == null && showHoliday && !lunar[1].startsWith("闰")) {
                    holiday = festival(LUNAR_FESTIVALS, lunar[3] + "." + lunar[4]);
                }
                String below = holiday != null ? holiday : showLunar ? ("初一".equals(lunar[2]) ? lunar[1] : lunar[2]) : null;
                if (below != null) {
                    label.append('\n').append(below);
                }
            }
            text.setText(label);
            DateBean date = new DateBean(year, month, day);
            boolean enabled = inRange(year, month, day);
            text.setEnabled(enabled);
            text.setTextColor(!enabled ? Color.LTGRAY : date.equals(singleDate) ? Color.WHITE : Color.BLACK);
            text.setBackgroundColor(enabled && date.equals(singleDate) ? 0xFFFF6727 : Color.TRANSPARENT);
            text.setOnClickListener(v -> {
                singleDate = date;
                notifyDataSetChanged();
                if (singleChooseListener != null) {
                    singleChooseListener.onSingleChoose(v, date);
                }
            });
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
