/*
 * Drives the library's dialogs inside one bare host activity under Robolectric: an alert, a
 * confirm, a camera sheet, a list picker and a date picker. Each dialog is built, filled in and
 * shown, then answered by a click on one of its buttons or rows. Every callback appends a line to
 * the shared answers list. The last assertion of each test compares that list in order, which
 * proves both which callback ran and that it ran exactly once.
 */
package com.braletor.lmsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.*;

import com.braletor.lmsp.dialog.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.*;

/** The library's dialogs, shown by a host screen and answered by tapping. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own host and an
     * empty answers list.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> answers = new ArrayList<String>();

    /**
     * Reads the text of a view found by id; the cast fails if the id belongs to a view that is not
     * a TextView.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void alertConfirmAndCameraSheetAnswerWithTheTappedButton() {
        Alert alert = new Alert(host, R.style.confirm_style);
        alert.setTitle("提示");
        alert.setMessage("已保存");
        alert.setPositiveButton("知道了", () -> answers.add("alert ok"));
        alert.show();
        // The latest dialog Robolectric recorded is the alert just shown, so this reads the same
        // window that alert does.
        assertEquals("提示", text(ShadowDialog.getLatestDialog(), R.id.w_alert_title));
        assertEquals("已保存", text(alert, R.id.w_alert_msg));
        alert.findViewById(R.id.wAlertBtn0).performClick();
        assertFalse(alert.isShowing());

        // A fresh Confirm is built for each pass: the first pass taps the positive button and the
        // second taps cancel, which adds "confirm ok" and then "confirm cancel".
        for (int button : new int[] {R.id.wConfirmBtn0, R.id.wConfirmBtn1}) {
            Confirm confirm = new Confirm(host, R.style.confirm_style);
            confirm.setTitle("删除");
            confirm.setMessage("确定删除吗?");
            confirm.setPositiveButton("删除", () -> answers.add("confirm ok"));
            confirm.setCancelButton("取消", () -> answers.add("confirm cancel"));
            confirm.show();
            assertEquals("确定删除吗?", text(confirm, R.id.w_confirm_msg));
            assertEquals("取消", text(confirm, R.id.wConfirmBtn1));
            confirm.findViewById(button).performClick();
            assertFalse(confirm.isShowing());
        }

        CameraSheet sheet = new CameraSheet(host);
        sheet.setCameraListener(new CameraSheet.CameraSheetListener() {
            public void OnCamera() { answers.add("camera"); }
            public void OnSelectPhoto() { answers.add("album"); }
            public void OnCancel() { answers.add("cancel"); }
        });
        for (int button : new int[] {R.id.take_photo, R.id.pick_photo, R.id.cancel_btn}) {
            // The sheet is shown again on every pass because each tap closes it.
            sheet.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            // The sheet is a PopupWindow, not a Dialog, so it is found through the application's
            // shadow as the latest popup.
            PopupWindow popup = shadowOf(host.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(button).performClick();
            assertFalse(popup.isShowing());
        }
        assertEquals(Arrays.asList("alert ok", "confirm ok", "confirm cancel", "camera", "album", "cancel"), answers);
    }

    @Test
    public void listSelectMarksTheSelectedRowAndDateSelectAnswersThePickedDay() {
        List<Map> rows = new ArrayList<Map>();
        for (String[] r : new String[][] {{"1", "男"}, {"2", "女"}, {"3", "保密"}}) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("id", r[0]);
            row.put("title", r[1]);
            rows.add(row);
        }
        ListSelectDialog list = new ListSelectDialog(host);
        list.setTitle("性别");
        // The adapter carries the dialog id 7 and the selected id "2", which is the id of the
        // second row, so only row 1 shows the icon.
        list.setAdapter(new ListSelectDialogAdapter(host, 7, rows, "2"));
        list.setOnListItemClickListener((dialogId, position, title, id) -> answers.add(dialogId + " " + position + " " + title + " " + id));
        list.show();
        // Lets the ListView lay out its rows so that its children exist before they are counted.
        ShadowLooper.idleMainLooper();
        ListView view = list.findViewById(R.id.list_dialog);
        assertEquals(3, view.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = view.getChildAt(i);
            assertEquals(rows.get(i).get("title"), ((TextView) row.findViewById(R.id.list_item_dialog_text)).getText().toString());
            assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.list_item_dialog_icon).getVisibility());
        }
        // Tapping row 2 reports dialog id 7, position 2, title 保密 and id 3, then closes the list.
        view.performItemClick(view.getChildAt(2), 2, 2);
        assertFalse(list.isShowing());

        // The dialog id is 9, and the initial day is given as a yyyy-MM-dd string.
        DateSelectDialog date = new DateSelectDialog(host, 9, "2024-02-29");
        date.setOnDateSelectListener((dialogId, day) -> answers.add(dialogId + " " + day));
        date.show();
        DatePicker picker = date.findViewById(R.id.datepicker);
        // DatePicker months are zero-based, so the second month of the string reads back as 1.
        assertEquals(Arrays.asList(2024, 1, 29), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
        // Month index 5 is the sixth month, so the answer is written as 06 with day 01.
        picker.updateDate(2025, 5, 1);
        date.findViewById(R.id.m_select).performClick();
        assertFalse(date.isShowing());
        // a value that is not a day (month 13) opens on today
        DateSelectDialog today = new DateSelectDialog(host, 10, "2024-13-45");
        today.setOnDateSelectListener((dialogId, day) -> answers.add(dialogId + " " + day));
        // This dialog is never shown, yet its select button still answers, using today's date.
        today.findViewById(R.id.m_select).performClick();
        // The expected entry for today is formatted with the same yyyy-MM-dd pattern as the
        // dialog's answer.
        assertEquals(Arrays.asList("7 2 保密 3", "9 2025-06-01", "10 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date())), answers);
    }
}
