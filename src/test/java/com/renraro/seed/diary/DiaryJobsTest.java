/*
 * Robolectric tests of the diary's day view, write screen and detail screen, checking at each step
 * what the screens show, what the local store holds (stored) and what the server holds (onServer).
 * writeScreen opens the day view for a date through its route, taps one section and returns the
 * write screen that tap started. The section chosen fixes the entry's log type and time line. An
 * online save marks the entry uploaded, an offline or refused one keeps upload 0, logInAgain
 * uploads offline entries, and a delete sets opt type 3.
 */
package com.renraro.seed.diary;

import static com.renraro.seed.diary.Screens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.braletor.lmsp.android.utils.StringUtils;
import com.renraro.seed.diary.model.Diary;
import com.renraro.seed.diary.ui.diary.DiaryDetailActivity;
import com.renraro.seed.diary.ui.diary.DiaryTimeActivity;
import com.renraro.seed.diary.ui.diary.DiaryWriteActivity;
import com.renraro.seed.diary.widget.view.TLLinearLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

/** Day view, write and edit, detail and delete, run on the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {
    /**
     * These are the row's four text views in the order rowText joins them with "|", for example
     * date, time line, title and text in the list checks.
     */
    private static final int[] ROW = {R.id.date_week_title, R.id.time_line_title, R.id.diray_title, R.id.diray_text};

    @Rule
    public final ExternalResource screens = hooks();

    /** The write screen of a section, opened by a tap on the day view of that date. */
    private static Activity writeScreen(String date, int section) {
        // The slot is chosen only by which section view is clicked; started then returns the write
        // screen that click launched.
        ActivityController<DiaryTimeActivity> day = open(DiaryConfig.DIARY_TIME + "?date=" + date, DiaryTimeActivity.class);
        day.get().findViewById(section).performClick();
        return started(DiaryWriteActivity.class).get();
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    @Test
    public void dayViewShowsTheSlotsEntryAndRefreshesTheTappedSlot() throws Exception {
        logIn(unique("day-user"));
        menu.findViewById(R.id.write_diary).performClick();
        ActivityController<DiaryTimeActivity> day = started(DiaryTimeActivity.class);
        Activity a = day.get();
        String date = StringUtils.dateToStr(new Date());
        assertEquals(date, text(a, R.id.title_name));
        // A slot with no entry shows an empty section.
        assertEquals("", section(a, R.id.warfave_two_layout));

        a.findViewById(R.id.warfave_two_layout).performClick();
        // The day view is paused while the write screen runs and resumed once that screen is
        // closed, and the filled slot is only expected after that resume.
        day.pause();
        Intent intent = peekStarted();
        // The warfave_two section maps to log type 1 and the 09:00-12:00 time line, both carried
        // in the url extra.
        assertTrue(intent.getStringExtra("url").endsWith("logtype=1&timeline=09:00-12:00&date=" + date));
        Activity write = started(DiaryWriteActivity.class).get();
        type(write, R.id.content_editText, "晨读一章");
        write.findViewById(R.id.fz_checkBox).performClick();
        assertEquals("保存成功", clickForToast(write.findViewById(R.id.save_log)));
        write.findViewById(R.id.title_back).performClick();
        day.resume();

        // The filled section shows the entry's text joined with icon_dot2, while the other slots
        // stay empty.
        assertEquals("晨读一章|icon_dot2", section(a, R.id.warfave_two_layout));
        assertEquals("", section(a, R.id.homework_two_layout));
        // A TLLinearLayout built in code, not from the layout, still shows the title set on it in
        // tl_tile.
        TLLinearLayout inCode = new TLLinearLayout(a);
        inCode.setTimeLineTitle("09:00-12:00");
        assertEquals("09:00-12:00", ((TextView) inCode.findViewById(R.id.tl_tile)).getText().toString());
    }

    @Test
    public void writeOnlineAndOfflineListNewestFirstEditAnEntryAndUploadAtLogin() throws Exception {
        String user = unique("write-user"), date = day(0);
        logIn(user);
        // The warfave_three section gives the 12:00-15:00 time line seen in the stored entry
        // below.
        Activity w = writeScreen(date, R.id.warfave_three_layout);
        ListView list = w.findViewById(R.id.diary_list);
        type(w, R.id.content_editText, "早起读书");
        w.findViewById(R.id.fz_checkBox).performClick();
        w.findViewById(R.id.dw_checkBox).performClick();
        type(w, R.id.qt_edittext, "散步");
        assertEquals("保存成功", clickForToast(w.findViewById(R.id.save_log)));
        Diary online = stored(user, "早起读书");
        assertEquals(1, (int) online.getUpload());
        assertEquals(onServer(user).get(online.getLogID()).getUploadTime(), online.getUploadTime());
        // The checked boxes become subtype codes joined by backticks, and text in the other field
        // adds QT and is kept as the other name.
        assertEquals("GFZ`GDW`QT|散步|12:00-15:00|" + date, online.getLogSubType() + "|"
                + online.getLogType2OtherName() + "|" + online.getTimeLine() + "|" + online.getcDate());
        // The created date is the chosen date plus a time of day in HH:mm:ss form.
        assertTrue(online.getCreatedDate().matches(date + " \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("", text(w, R.id.content_editText));
        assertFalse(checked(w, R.id.fz_checkBox));

        // Moving the clock on one second makes the offline entry strictly newer, so it is row 0 in
        // the newest-first list.
        nextSecond();
        network(false);
        type(w, R.id.content_editText, "午后小憩");
        w.findViewById(R.id.jk_checkBox).performClick();
        assertEquals("保存成功", clickForToast(w.findViewById(R.id.save_log)));
        Diary offline = stored(user, "午后小憩");
        // Offline, the save still shows its toast, but the entry stays not uploaded and has an
        // empty upload time.
        assertEquals(0, (int) offline.getUpload());
        assertEquals("", offline.getUploadTime());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(date + "|12:00-15:00|资粮: 健康|午后小憩", rowText(list, 0, ROW));
        assertEquals(date + "|12:00-15:00|资粮: 发展,读物,散步|早起读书", rowText(list, 1, ROW));

        network(true);
        // Row 1's edit button loads the entry back into the form, including its boxes.
        row(list, 1).findViewById(R.id.button_right).performClick();
        assertEquals("早起读书|散步", text(w, R.id.content_editText) + "|" + text(w, R.id.qt_edittext));
        assertTrue(checked(w, R.id.fz_checkBox) && checked(w, R.id.dw_checkBox) && !checked(w, R.id.jk_checkBox));
        type(w, R.id.content_editText, "早起读书两章");
        w.findViewById(R.id.dw_checkBox).performClick();
        assertEquals("修改成功", clickForToast(w.findViewById(R.id.save_log)));
        Diary edited = stored(user, "早起读书两章");
        // The same log ID, opt type 2 and still two stored entries show that the edit changed the
        // entry in place rather than adding a new one.
        assertEquals(online.getLogID(), edited.getLogID());
        assertEquals("GFZ`QT|2|1", edited.getLogSubType() + "|" + edited.getOptType() + "|" + edited.getUpload());
        Diary server = onServer(user).get(online.getLogID());
        assertEquals("早起读书两章|GFZ`QT|2", server.getDetail() + "|" + server.getLogSubType() + "|" + server.getOptType());
        assertEquals(2, stored(user).size());
        assertEquals(date + "|12:00-15:00|资粮: 发展,散步|早起读书两章", rowText(list, 1, ROW));
        // clearing the other text drops QT
        row(list, 1).findViewById(R.id.button_right).performClick();
        type(w, R.id.qt_edittext, "");
        assertEquals("修改成功", clickForToast(w.findViewById(R.id.save_log)));
        Diary cleared = stored(user, "早起读书两章");
        assertEquals("GFZ|", cleared.getLogSubType() + "|" + cleared.getLogType2OtherName());

        // Row 0 is the offline entry; the detail screen shows it even though it was never
        // uploaded.
        tapRow(list, 0);
        assertEquals("午后小憩", text(started(DiaryDetailActivity.class).get(), R.id.diray_text));

        // Logging in again uploads the offline entry: its flag becomes 1 and the server holds its
        // text.
        logInAgain(user);
        assertEquals(1, (int) stored(user, "午后小憩").getUpload());
        assertEquals("午后小憩", onServer(user).get(offline.getLogID()).getDetail());
    }

    @Test
    public void homeworkPickersOfferTheirLettersCategoriesAndEditLoadsThemBack() throws Exception {
        String user = unique("homework-user");
        logIn(user);
        // The homework_four section gives log type 2 and the 15:00-19:00 time line, and it hides
        // the check boxes used by the other sections.
        Activity w = writeScreen(day(0), R.id.homework_four_layout);
        ListView list = w.findViewById(R.id.diary_list);
        assertEquals(View.GONE, w.findViewById(R.id.warfave_check_layout).getVisibility());
        assertEquals(asList("布施", "惜福", "理财"), offered(w, R.id.golden_group));
        assertEquals(asList("诚信", "踏实", "守护"), offered(w, R.id.soil_group));
        pick(w, R.id.golden_group, "惜福");
        pick(w, R.id.soil_group, "守护");
        assertEquals("惜福|守护", text(w, R.id.golden_value) + "|" + text(w, R.id.soil_value));
        type(w, R.id.content_editText, "捐了旧书");
        assertEquals("保存成功", clickForToast(w.findViewById(R.id.save_log)));
        Diary saved = stored(user, "捐了旧书");
        // Each group's pick becomes one code, and the codes are joined by backticks; the unpicked
        // wood group adds nothing.
        assertEquals("J2`T3|2|15:00-19:00|1", saved.getLogSubType() + "|" + saved.getLogType() + "|"
                + saved.getTimeLine() + "|" + saved.getUpload());
        assertEquals("", text(w, R.id.golden_value));
        assertEquals("功课: 惜福,守护|捐了旧书", rowText(list, 0, R.id.diray_title, R.id.diray_text));

        row(list, 0).findViewById(R.id.button_right).performClick();
        // Editing loads each pick back into its group's value field; wood stays empty because
        // nothing was picked there.
        assertEquals("捐了旧书|惜福||守护", text(w, R.id.content_editText) + "|" + text(w, R.id.golden_value)
                + "|" + text(w, R.id.wood_value) + "|" + text(w, R.id.soil_value));
        pick(w, R.id.wood_group, "读书");
        assertEquals("修改成功", clickForToast(w.findViewById(R.id.save_log)));
        // The wood pick lands between the other two codes, so the codes follow group order rather
        // than the order of picking.
        assertEquals("J2`M3`T3", stored(user, "捐了旧书").getLogSubType());
        assertEquals("J2`M3`T3", onServer(user).get(saved.getLogID()).getLogSubType());
        assertEquals("功课: 惜福,读书,守护|捐了旧书", rowText(list, 0, R.id.diray_title, R.id.diray_text));
    }

    @Test
    public void writeChecksToastAndResetClearsTheForm() throws Exception {
        String user = unique("check-user");
        logIn(user);
        Activity w = writeScreen(day(0), R.id.warfave_one_layout);
        View save = w.findViewById(R.id.save_log);
        // A type is checked but no text is typed, so the content check is the one that fires.
        w.findViewById(R.id.gr_checkBox).performClick();
        assertEquals("请输入日记内容!", clickForToast(save));
        // new char[2000] is all '\0', so replace yields exactly 2000 copies of the character, and
        // that length gets the toast.
        type(w, R.id.content_editText, new String(new char[2000]).replace('\0', '字'));
        assertEquals("日记内容不能超过2000字!", clickForToast(save));

        type(w, R.id.qt_edittext, "闲聊");
        // Reset clears the content, the other text and the check boxes.
        w.findViewById(R.id.reset_log).performClick();
        assertEquals("||false", text(w, R.id.content_editText) + "|" + text(w, R.id.qt_edittext) + "|"
                + checked(w, R.id.gr_checkBox));
        type(w, R.id.content_editText, "只写其他");
        // Content with no box checked and no other text is refused, and nothing is stored.
        assertEquals("请至少选择一个类型!", clickForToast(save));
        assertTrue(stored(user).isEmpty());

        // Other text alone is enough to save, giving the subtype QT and a title of just that text.
        type(w, R.id.qt_edittext, "散步");
        assertEquals("保存成功", clickForToast(save));
        assertEquals("QT", stored(user, "只写其他").getLogSubType());
        assertEquals("资粮: 散步", rowText(w.findViewById(R.id.diary_list), 0, R.id.diray_title));
    }

    @Test
    public void detailShowsTheEntryAndDeleteRemovesItHereOnTheServerAndFromTheList() throws Exception {
        String user = unique("detail-user"), date = day(0);
        logIn(user);
        // warfave_five gives the 19:00-20:00 time line, and the pa box gives the title shown on
        // the detail screen.
        Activity w = writeScreen(date, R.id.warfave_five_layout);
        type(w, R.id.content_editText, "夜跑五公里");
        w.findViewById(R.id.pa_checkBox).performClick();
        assertEquals("保存成功", clickForToast(w.findViewById(R.id.save_log)));
        ListView list = w.findViewById(R.id.diary_list);
        String id = stored(user, "夜跑五公里").getLogID();

        tapRow(list, 0);
        // The request is kept so that its result can be handed back to the write screen by hand
        // further down.
        Intent request = peekStarted();
        Activity detail = started(DiaryDetailActivity.class).get();
        assertEquals(date + "|19:00-20:00|资粮: 平安|夜跑五公里", text(detail, R.id.date_week_title) + "|"
                + text(detail, R.id.time_line_title) + "|" + text(detail, R.id.diray_title) + "|" + text(detail, R.id.diray_text));
        detail.findViewById(R.id.button_delete).performClick();
        Dialog confirm = latestDialog();
        assertEquals("是否确定删除？", text(confirm, R.id.w_confirm_msg));
        // wConfirmBtn0 confirms: the detail screen finishes, the entry leaves the local store, and
        // the server keeps it with opt type 3.
        assertEquals("删除成功!", clickForToast(confirm.findViewById(R.id.wConfirmBtn0)));
        assertTrue(detail.isFinishing());
        assertTrue(stored(user).isEmpty());
        assertEquals(3, (int) onServer(user).get(id).getOptType());

        // The detail screen's result code and intent are delivered to the write screen here, after
        // which its list is empty.
        shadowOf(w).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(0, list.getAdapter().getCount());

        // the result reaches the screen recreated meanwhile (rotation): the other row stays
        for (String run : new String[] {"晨跑三公里", "夜跑十公里"}) {
            type(w, R.id.content_editText, run);
            w.findViewById(R.id.pa_checkBox).performClick();
            assertEquals("保存成功", clickForToast(w.findViewById(R.id.save_log)));
        }
        // A fresh write screen for the same 19:00-20:00 slot; after deleteAfterRecreation one of
        // its two rows is left.
        ActivityController<DiaryWriteActivity> again = open(DiaryConfig.DIARY_WRITE + "?logtype=1&timeline=19:00-20:00&date=" + date, DiaryWriteActivity.class);
        deleteAfterRecreation(again, R.id.diary_list, 1);
        assertEquals(1, ((ListView) again.get().findViewById(R.id.diary_list)).getAdapter().getCount());
    }

    @Test
    public void refusedWriteIsKeptForUploadAndRefusedDeleteKeepsTheRowMarkedDeletedAndHidden() throws Exception {
        // A user the stand-in does not know (its savelog refuses them), logged in offline with the
        // credentials saved on the phone.
        String user = unique("unknown-user"), date = day(0);
        // The saved credentials let logInAgain succeed with the network off, and the network is
        // back on before any writing.
        app().addShare(DiaryConfig.USERNAME, user);
        app().addShare(DiaryConfig.PASSWORD, PASSWORD);
        network(false);
        logInAgain(user);
        network(true);

        Activity w = writeScreen(date, R.id.warfave_six_layout);
        type(w, R.id.content_editText, "没有同步的日记");
        w.findViewById(R.id.hy_checkBox).performClick();
        assertEquals("保存成功", clickForToast(w.findViewById(R.id.save_log)));
        Diary kept = stored(user, "没有同步的日记");
        // The refused save shows the usual toast yet keeps the entry not uploaded and with no
        // upload time.
        assertEquals("0|", kept.getUpload() + "|" + kept.getUploadTime());

        ListView list = w.findViewById(R.id.diary_list);
        tapRow(list, 0);
        Intent request = peekStarted();
        Activity detail = started(DiaryDetailActivity.class).get();
        detail.findViewById(R.id.button_delete).performClick();
        // wConfirmBtn1 declines the delete, so the detail screen stays open, and the second
        // attempt confirms.
        latestDialog().findViewById(R.id.wConfirmBtn1).performClick();
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.button_delete).performClick();
        assertEquals("删除成功!", clickForToast(latestDialog().findViewById(R.id.wConfirmBtn0)));
        Diary deleted = stored(user, "没有同步的日记");
        // The refused delete leaves the entry in the local store, marked with opt type 3 and still
        // not uploaded.
        assertEquals("3|0|", deleted.getOptType() + "|" + deleted.getUpload() + "|" + deleted.getUploadTime());
        shadowOf(w).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(0, list.getAdapter().getCount());

        // Both a new write screen for the slot and the day view of the date hide the deleted
        // entry.
        assertEquals(0, writeScreen(date, R.id.warfave_six_layout).<ListView>findViewById(R.id.diary_list).getAdapter().getCount());
        Activity dayView = open(DiaryConfig.DIARY_TIME + "?date=" + date, DiaryTimeActivity.class).get();
        assertEquals("", section(dayView, R.id.warfave_six_layout));
    }
}
