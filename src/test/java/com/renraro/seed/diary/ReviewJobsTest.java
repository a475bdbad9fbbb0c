/*
 * Covers the calendar and the know-yourself chart by writing diaries through the real day and
 * write screens, then reading calendar cells, chart counters and detail lists. Each test logs in a
 * fresh user through Screens, which leaves the menu in Screens.menu for the usm routes. Screens
 * are built from the intents the app starts, and background loads are awaited with waitFor. The
 * last test also deletes diaries on the detail screen and hands its result to the list, once
 * directly and once after the list was recreated.
 */
package com.renraro.seed.diary;

import static com.renraro.seed.diary.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renraro.seed.diary.ui.chart.ChartActivity;
import com.renraro.seed.diary.ui.chart.KnowDetailActivity;
import com.renraro.seed.diary.ui.diary.CalendarActivity;
import com.renraro.seed.diary.ui.diary.DiaryDetailActivity;
import com.renraro.seed.diary.ui.diary.DiaryTimeActivity;
import com.renraro.seed.diary.widget.calendar.CalendarAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

/** Calendar and know yourself, run on the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest {

    @Rule
    public final ExternalResource screens = hooks();

    /** The date of the day view that a tap on that cell opened, or null when nothing opened. */
    private static String openedDate(GridView grid, int position) {
        // getNextStartedActivity consumes the intent, so each call sees only its own tap; the date
        // is whatever follows date= in the url extra.
        tapRow(grid, position);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : intent.getStringExtra("url").replaceAll(".*date=", "");
    }

    @Test
    public void calendarMarksTodayAndATapOnADayOpensItsDayView() throws Exception {
        logIn(unique("calendar-user"));
        // The gr box checked here is why the day view section shows the icon_dot6 dot below.
        write(day(0), R.id.warfave_six_layout, "今晚写日记", w -> w.findViewById(R.id.gr_checkBox).performClick());
        menu.findViewById(R.id.review_diary).performClick();
        ActivityController<CalendarActivity> calendar = started(CalendarActivity.class);
        Activity c = calendar.get();
        String[] today = day(0).split("-");
        assertEquals(today[0] + "年" + today[1] + "月", text(c, R.id.header_date));
        GridView grid = c.findViewById(R.id.gridview);
        // getStartPosition is the cell of the month's first day, so today is that plus the day of
        // month minus one; start 3 and day 15 give cell 17.
        int todayCell = ((CalendarAdapter) grid.getAdapter()).getStartPosition() + Integer.parseInt(today[2]) - 1;
        TextView cell = row(grid, todayCell).findViewById(R.id.item_text);
        assertEquals(Integer.parseInt(today[2]) + "", cell.getText().toString());
        // Today's cell is drawn with a solid green background and white text.
        assertEquals(c.getResources().getColor(R.color.calendar_bg_green), ((ColorDrawable) cell.getBackground()).getColor());
        assertEquals(Color.WHITE, cell.getCurrentTextColor());

        tapRow(grid, todayCell);
        Activity dayView = started(DiaryTimeActivity.class).get();
        assertEquals(day(0), text(dayView, R.id.title_name));
        assertEquals("今晚写日记|icon_dot6", section(dayView, R.id.warfave_six_layout));
        calendar.destroy();
    }

    @Test
    public void calendarPagesAcrossTheYearsEndAndNeighbouringMonthsCellsOpenNothing() throws Exception {
        logIn(unique("calendar-pager"));
        ActivityController<CalendarActivity> calendar = open(DiaryConfig.DIARY_CALENDAR, CalendarActivity.class);
        Activity c = calendar.get();
        GridView grid = c.findViewById(R.id.gridview);
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so MONTH+1 presses go back from the current month to last
        // December; in March (2) that is three presses.
        for (int i = 0; i <= now.get(Calendar.MONTH); i++) c.findViewById(R.id.front_month).performClick();
        assertEquals((year - 1) + "年12月", text(c, R.id.header_date));
        CalendarAdapter december = (CalendarAdapter) grid.getAdapter();
        // getEndPosition is the cell of the month's last day, which opens that day.
        assertEquals((year - 1) + "-12-31", openedDate(grid, december.getEndPosition()));
        // Cell 41 lies past December's last day and opens nothing; cell 0 is checked only when the
        // month doesn't start on it.
        assertNull(openedDate(grid, 41));
        if (december.getStartPosition() > 0) assertNull(openedDate(grid, 0));

        // Thirteen presses forward from last December reach January of next year.
        for (int i = 0; i < 13; i++) c.findViewById(R.id.last_month).performClick();
        assertEquals((year + 1) + "年01月", text(c, R.id.header_date));
        assertEquals((year + 1) + "-01-01", openedDate(grid, ((CalendarAdapter) grid.getAdapter()).getStartPosition()));
        assertNull(openedDate(grid, 41));
        calendar.destroy();
    }

    /** Four diaries: today (warfave GFZ+GDW, homework J1), ten days ago (GFZ), forty days ago (J3). */
    private static void writeFour() {
        write(day(0), R.id.warfave_one_layout, "今天读书", w -> {
            w.findViewById(R.id.fz_checkBox).performClick();
            w.findViewById(R.id.dw_checkBox).performClick();
        });
        // pick chooses the category by its title in the golden_group dialog.
        write(day(0), R.id.homework_one_layout, "布施一次", w -> pick(w, R.id.golden_group, "布施"));
        write(day(-10), R.id.warfave_two_layout, "十天前", w -> w.findViewById(R.id.fz_checkBox).performClick());
        write(day(-40), R.id.homework_three_layout, "四十天前", w -> pick(w, R.id.golden_group, "理财"));
    }

    /**
     * The five counters in a fixed order, golden, wood, fz, dw, qt, joined so one string compares
     * them all.
     */
    private static String counts(Activity chart) {
        return text(chart, R.id.chart_golden) + text(chart, R.id.chart_wood) + text(chart, R.id.chart_fz)
                + text(chart, R.id.chart_dw) + text(chart, R.id.chart_qt);
    }

    @Test
    public void knowYourselfWeekMonthAllCustomRangeZeroCountAndDeleteFromItsList() throws Exception {
        String user = unique("range-user");
        logIn(user);
        writeFour();
        menu.findViewById(R.id.know_self).performClick();
        Activity chart = started(ChartActivity.class).get();
        // Week: today's J1 counts for golden and today's warfave for fz and dw, giving 1,0,1,1,0;
        // the month adds the ten-days-ago fz (fz 2), all adds the forty-days-ago homework (golden
        // 2).
        assertEquals("10110", counts(chart));
        chart.findViewById(R.id.header_month).performClick();
        assertEquals("10210", counts(chart));
        chart.findViewById(R.id.header_all).performClick();
        assertEquals("20210", counts(chart));

        chart.findViewById(R.id.header_custom).performClick();
        // Picking only the end date leaves the counts unchanged.
        pickDate(chart, R.id.custom_end_date, day(-45));
        assertEquals("20210", counts(chart));
        // With start at -35 and end at -45 only the forty-days-ago homework lies between, so
        // golden is 1, and fz, now 0, answers with a toast instead of a list.
        pickDate(chart, R.id.custom_start_date, day(-35));
        assertEquals("结束日期:" + day(-45), text(chart, R.id.custom_end_date));
        assertEquals("10000", counts(chart));
        assertEquals("没有日记!", clickForToast(chart.findViewById(R.id.chart_fz)));
        assertNull(peekStarted());

        chart.findViewById(R.id.chart_golden).performClick();
        Activity know = started(KnowDetailActivity.class).get();
        ListView list = know.findViewById(R.id.knowself_list);
        waitFor("the diaries", () -> list.getAdapter().getCount() > 0);
        // The list is titled with the golden categories' names and, with the custom range still
        // on, holds only the forty-days-ago diary.
        assertEquals("布施,惜福,理财", text(know, R.id.title_name));
        assertEquals("功课: 理财|四十天前", rowText(list, 0, R.id.sub_title, R.id.content_title));

        tapRow(list, 0);
        // The request is kept before started consumes it, so the detail screen's result can be
        // delivered for that request.
        Intent request = peekStarted();
        Activity detail = started(DiaryDetailActivity.class).get();
        detail.findViewById(R.id.button_delete).performClick();
        assertEquals("删除成功!", clickForToast(latestDialog().findViewById(R.id.wConfirmBtn0)));
        // Delivering the delete result empties the list, and the diary is gone from the local
        // database too.
        shadowOf(know).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(0, list.getAdapter().getCount());
        assertNull(stored(user, "四十天前"));

        // the result reaches a list recreated meanwhile (rotation), before its reload
        chart.findViewById(R.id.header_all).performClick();
        chart.findViewById(R.id.chart_golden).performClick();
        ActivityController<KnowDetailActivity> again = started(KnowDetailActivity.class);
        ListView rows = again.get().findViewById(R.id.knowself_list);
        waitFor("the diary", () -> rows.getAdapter().getCount() == 1);
        deleteAfterRecreation(again, R.id.knowself_list, 0);
        assertEquals(0, ((ListView) again.get().findViewById(R.id.knowself_list)).getAdapter().getCount());
        assertNull(stored(user, "布施一次"));
    }
}
