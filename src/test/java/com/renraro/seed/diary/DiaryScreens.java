package com.renraro.seed.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.braletor.lmsp.android.task.TaskParams;
import com.braletor.lmsp.android.usm.component.USMStack;
import com.braletor.lmsp.android.utils.StringUtils;
import com.braletor.lmsp.android.utils.XDecoderUtils;
import com.renraro.seed.diary.common.ApiManager;
import com.renraro.seed.diary.common.SignUtils;
import com.renraro.seed.diary.model.Diary;
import com.renraro.seed.diary.model.Result;
import com.renraro.seed.diary.task.RegisterTask;
import com.renraro.seed.diary.ui.LoginActivity;
import com.renraro.seed.diary.ui.diary.DiaryTimeActivity;
import com.renraro.seed.diary.ui.diary.DiaryWriteActivity;
import com.renraro.seed.diary.ui.menu.MenuActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** What the diary-job tests do on the app's screens, as a user does it. */
final class DiaryScreens {
    static final String PASSWORD = "secret1";

    /** The menu the last login opened. */
    static Activity menu;

    private DiaryScreens() {}

    static DiaryApplication app() {
        return (DiaryApplication) RuntimeEnvironment.getApplication();
    }

    /** A user name no earlier run has given to the stand-in (several runs may share one). */
    static String unique(String name) {
        return name + "-" + Long.toString(System.nanoTime(), 36);
    }

    /** The sub-type map is static, shared by the tests of a run: leave it as an app start finds it. */
    static void tearDown() {
        app().subType().clear();
    }

    /** Runs the main looper (background tasks run on their own threads) until cond holds. */
    static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Registers the user on the stand-in with the app's RegisterTask, then logs in on the login screen. */
    static void logIn(String user) throws Exception {
        StubServer.ensureStarted();
        RegisterTask register = new RegisterTask(app());
        TaskParams p = new TaskParams();
        p.put("serialid", app().getSerialID());
        p.put("username", user);
        p.put("password", XDecoderUtils.encodeMD5(PASSWORD));
        p.put("email", user + "@example.com");
        p.put("realname", user);
        register.execute(p);
        waitFor(() -> register.getStatus() == AsyncTask.Status.FINISHED);
        assertNotNull(register.getErrorMsg(), register.getResult());
        assertEquals("10000", register.getResult().getStatus());
        logInAgain(user);
    }

    /** The login screen, online: login, sync, upload of what was saved offline, then the menu. */
    static void logInAgain(String user) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.login_submit).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        menu = started(MenuActivity.class).get();
        login.finish();
    }

    /** Opens a usm:// route from the menu as the menu does and starts the screen it started. */
    static <T extends Activity> ActivityController<T> open(String url, Class<T> cls) {
        USMStack.getInstance().openURL(menu, url);
        return started(cls);
    }

    static <T extends Activity> ActivityController<T> started(Class<T> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Clicks and returns the text of the toast it leads to (the app's toasts are custom views). */
    static String clickForToast(View view) {
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A TLLinearLayout section of the day view: its text and the resource of its dot. */
    static String section(Activity a, int id) {
        View s = a.findViewById(id);
        int dot = shadowOf(((ImageView) s.findViewById(R.id.icon_imageView)).getDrawable()).getCreatedFromResId();
        String title = ((TextView) s.findViewById(R.id.tl_tile)).getText().toString();
        return dot == R.drawable.icon_transparent ? title : title + "|" + a.getResources().getResourceEntryName(dot);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Opens a picker of the homework form and taps the category of that name. */
    static void pick(Activity write, int group, String name) {
        write.findViewById(group).performClick();
        ListView list = latestDialog().findViewById(R.id.list_dialog);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("title"))) {
                tapRow(list, i);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    static List<String> offered(Activity write, int group) {
        write.findViewById(group).performClick();
        Dialog dialog = latestDialog();
        ListView list = dialog.findViewById(R.id.list_dialog);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.list_item_dialog_text)).getText().toString());
        }
        dialog.dismiss();
        return titles;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** A row's texts as the list draws them, joined by "|". */
    static String rowText(ListView list, int position, int... ids) {
        View row = row(list, position);
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(s.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        }
        return s.toString();
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** Writes a diary on the day view of that date: tap the section, fill the form, save, go back. */
    static void write(String date, int section, String text, Consumer<Activity> fill) {
        ActivityController<DiaryTimeActivity> day = open(DiaryConfig.DIARY_TIME + "?date=" + date, DiaryTimeActivity.class);
        day.get().findViewById(section).performClick();
        Activity write = started(DiaryWriteActivity.class).get();
        type(write, R.id.content_editText, text);
        fill.accept(write);
        assertEquals("保存成功", clickForToast(write.findViewById(R.id.save_log)));
        write.findViewById(R.id.title_back).performClick();
        day.pause().stop().destroy();
    }

    static String day(int offset) {
        return app().addDate(StringUtils.dateToStr(new Date()), offset);
    }

    /** Switches the phone's network off or on (USMApplication.isNetworkConnected). */
    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The user's diaries in the app's database, whatever their state. */
    static List<Diary> stored(String user) {
        List<Diary> rows = new ArrayList<>();
        for (Diary d : app().queryAllDiary()) {
            if (user.equals(d.getUserName())) rows.add(d);
        }
        return rows;
    }

    static Diary stored(String user, String detail) {
        for (Diary d : stored(user)) {
            if (detail.equals(d.getDetail())) return d;
        }
        return null;
    }

    /** The user's diaries on the stand-in, read through its sync call. */
    static Map<String, Diary> onServer(String user) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("username", user);
        p.put("version", 0);
        p.put("sync", app().getSerialID() + "=1900-01-01 00:00:00");
        p.put("sign", SignUtils.makeSign(p));
        Result r = JSON.parseObject(ApiManager.syncLog(app(), p), Result.class);
        Map<String, Diary> byId = new HashMap<>();
        for (Diary d : JSON.parseArray(r.getFeedBackResult(), Diary.class)) byId.put(d.getLogID(), d);
        return byId;
    }

    /** Blocks until the clock's second changes, so that the next diary has a later CREATED_DATE. */
    static void nextSecond() {
        String now = StringUtils.dateToTimeStr(new Date());
        waitFor(() -> !now.equals(StringUtils.dateToTimeStr(new Date())));
    }
}
