/*
 * Shows a month grid whose month is today's month moved by the static jumpMonth offset. The two
 * arrow handlers step that offset by one and rebuild the adapter and header. Tapping a cell inside
 * the adapter's start..end range opens the diary time screen for that year, month and day. The
 * offsets are static, so every instance shares them, and onDestroy resets them to zero.
 */
package com.renraro.seed.diary.ui.diary;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletor.lmsp.android.usm.component.USMActivity;
import com.braletor.lmsp.android.utils.StringUtils;
import com.braletor.lmsp.android.view.annotation.ViewInject;
import com.braletor.lmsp.android.view.annotation.event.OnClick;
import com.renraro.seed.diary.R;
import com.renraro.seed.diary.widget.calendar.CalendarAdapter;

import java.util.Date;

public class CalendarActivity extends USMActivity {

    /**
     * Month offset from today passed to every CalendarAdapter. It is static, so it outlives a
     * single activity instance until onDestroy clears it.
     */
    private static int jumpMonth = 0;
    private static int jumpYear = 0;

    @ViewInject(R.id.calendar_layout)
    private LinearLayout calendarLayout;
    @ViewInject(R.id.title_name)
    private TextView titleNameTV;
    @ViewInject(R.id.header_date)
    private TextView headerTitle;

    private CalendarAdapter mAdapter = null;
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";

    private GridView gridView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAnnotationContentView(R.layout.activity_calendar);
        prepare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared offsets here makes the next CalendarActivity open on the current
        // month again.
        jumpMonth = 0;
        jumpYear = 0;
    }

    private void prepare() {
    	titleNameTV.setText("回忆日记");
        initCalendarView();
    }

    private void initCalendarView() {
        // The code assumes dateToStr returns year, month and day joined by hyphens in that order.
        // Another format would break the split indexes or parseInt.
        currentDate = StringUtils.dateToStr(new Date());
        String s_y = currentDate.split("-")[0];
        String s_m = currentDate.split("-")[1];
        year_c = Integer.parseInt(s_y);
        month_c = Integer.parseInt(s_m);
        day_c = Integer.parseInt(currentDate.split("-")[2]);

        mAdapter = new CalendarAdapter(this, getResources(), jumpMonth,
                jumpYear, year_c, month_c, day_c);
        initGridView();
        gridView.setAdapter(mAdapter);

        // The header uses the year and month strings exactly as split from currentDate, not the
        // values the adapter reports.
        headerTitle.setText(s_y + "年" + s_m + "月");
    }

    @OnClick(R.id.title_back)
    public void popView(View view) {
        pop(this);
    }

    @OnClick({R.id.front_month})
    public void onClickFront(View view) {
        jumpMonth--;
        notifyCalendar();
    }

    @OnClick(R.id.last_month)
    public void onClickLast(View view) {
        jumpMonth++;
        notifyCalendar();
    }

    /**
     * A new adapter is built for each step instead of updating the old one. The header then reads
     * back the year and month the adapter reports as shown, because only the adapter turns the
     * offset into a concrete month.
     */
    private void notifyCalendar() {
        mAdapter = new CalendarAdapter(this, getResources(), jumpMonth,
                jumpYear, year_c, month_c, day_c);
        gridView.setAdapter(mAdapter);
        String y = mAdapter.getShowYear();
        String m = mAdapter.getShowMonth();
        headerTitle.setText(y + "年" + m + "月");
    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        // A transparent selector hides the grid's default highlight on tapped cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setBackgroundResource(R.drawable.common_calendar_gridview_bk);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                // Only positions inside the adapter's inclusive start..end range react to a tap.
                // Other cells do nothing.
                int startPosition = mAdapter.getStartPosition();
                int endPosition = mAdapter.getEndPosition();
                if (startPosition <= position && position <= endPosition) {
                    String y = mAdapter.getShowYear();
                    String m = mAdapter.getShowMonth();
                    String d = mAdapter.getDateByItem(position);

                    // The date is built as year-month-day from the adapter's strings.
                    // DiaryTimeActivity reads it back as its "date" parameter and shows it as its
                    // title.
                    open("usm://seed-diary.com/diary/time?date=" + y + "-" + m + "-" + d);
                }
            }
        });
    }
}
