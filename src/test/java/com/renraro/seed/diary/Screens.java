/*
 * Helper methods that the Robolectric tests call as a user would: open screens from the intents
 * the app starts, type, click, read toasts and list rows, and call the server directly. Every
 * screen built here is recorded in opened so that after closes it. The static menu holds the menu
 * of the last logIn, which the usm routes need. Background work posts its results to the main
 * looper, so waitFor idles that looper in a loop with a 20-second limit, and most helpers that
 * expect a screen or toast go through it. hooks ties before and after to each test because these
 * statics outlive a single test.
 */
package com.renraro.seed.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.braletor.lmsp.android.tool.exception.AppException;
import com.braletor.lmsp.android.usm.component.USMStack;
import com.braletor.lmsp.android.utils.StringUtils;
import com.braletor.lmsp.android.utils.XDecoderUtils;
import com.renraro.seed.diary.common.ApiManager;
import com.renraro.seed.diary.common.SignUtils;
import com.renraro.seed.diary.model.Diary;
import com.renraro.seed.diary.model.Result;
import com.renraro.seed.diary.ui.LoginActivity;
import com.renraro.seed.diary.ui.diary.DiaryDetailActivity;
import com.renraro.seed.diary.ui.diary.DiaryTimeActivity;
import com.renraro.seed.diary.ui.diary.DiaryWriteActivity;
import com.renraro.seed.diary.ui.menu.MenuActivity;

import org.junit.rules.ExternalResource;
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

/** What the tests do as the user: open screens, type, click, wait for the tasks, read toasts. */
final class Screens {
    /**
     * Password of the users made by logIn(String); the server receives its MD5 through md5.
     */
    static final String PASSWORD = "secret1";
    /**
     * Twenty seconds in nanoseconds, the limit of every waitFor.
     */
    private static final long TIMEOUT_NANOS = 20_000_000_000L;
    /**
     * Controllers of the screens built during the current test, closed newest first by after.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Counter appended by unique, so two calls in the same nanosecond still differ.
     */
    private static int names;

    /** The menu the last login opened. */
    static Activity menu;

    private Screens() {}

    /** The hooks of a test class: {@link #before()} and {@link #after()} around each test. */
    static ExternalResource hooks() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                Screens.before();
            }

            @Override
            protected void after() {
                Screens.after();
            }
        };
    }

    /** Starts the stand-in and forgets the screens of earlier tests (USMStack's stack is static). */
    static void before() throws Exception {
        StubServer.ensureStarted();
        if (USMStack.activityStack != null) {
            USMStack.activityStack.clear();
        }
    }

    /**
     * Ends the screens a test opened, so that their timers end with it, and leaves the static
     * sub-type map, shared by the tests of a run, as an app start finds it.
     */
    static void after() {
        // Closing newest first ends the screens a screen started before the screen itself.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        opened.clear();
        menu = null;
        app().subType().clear();
    }

    static DiaryApplication app() {
        return (DiaryApplication) RuntimeEnvironment.getApplication();
    }

    /** A user name no earlier run has given to the stand-in (several runs may share one). */
    static String unique(String prefix) {
        // The time part is cut to eight digits and the counter keeps names apart within one run;
        // prefix online-user gives a name like online-user12345678x1.
        return prefix + System.nanoTime() % 100000000 + "x" + ++names;
    }

    static <T extends Activity> T open(Class<T> cls) {
        return build(cls, new Intent(app(), cls)).get();
    }

    /** Opens the screen an intent names, as Android does when the app starts it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so the intent has to be explicit.
        return build((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).get();
    }

    /** Opens a usm:// route from the menu as the menu does and starts the screen it started. */
    static <T extends Activity> ActivityController<T> open(String url, Class<T> cls) {
        // The route is opened with menu as context, so a login must have set menu first.
        USMStack.getInstance().openURL(menu, url);
        return started(cls);
    }

    /** Starts the screen the app started, which must be a cls. */
    static <T extends Activity> ActivityController<T> started(Class<T> cls) {
        Intent intent = nextStarted();
        assertOpens(cls, intent);
        // The same intent is passed on, so its extras, such as a day view's url, reach the new
        // screen.
        return build(cls, intent);
    }

    private static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
        // setup runs the activity through create, start, resume and visible, and the controller is
        // kept for after.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void click(View v) {
        v.performClick();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Idles the main looper until the condition holds (background tasks post their results there). */
    static void waitFor(String what, BooleanSupplier condition) {
        // A deadline rather than a count of rounds, since each round also sleeps.
        long end = System.nanoTime() + TIMEOUT_NANOS;
        while (true) {
            // Idles first, so results already posted are applied before the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                // The failure message carries the latest toast, which shows what the screen
                // answered instead.
                fail("timed out waiting for " + what + "; latest toast: " + toast());
            }
            try {
                // The short sleep lets background threads make progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The latest toast's text: UITool's custom toast or a plain one. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        View v = t == null ? null : t.getView();
        // A custom toast's view holds its text in toast_text; without one the plain toast's text
        // is used.
        TextView custom = v == null ? null : v.findViewById(R.id.toast_text);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static void waitForToast(String expected) {
        waitFor("toast " + expected, () -> expected.equals(toast()));
    }

    /** Clicks and returns the text of the toast it leads to. */
    static String clickForToast(View view) {
        // Counting shown toasts catches a new toast even when its text equals the previous one.
        int shown = ShadowToast.shownToastCount();
        click(view);
        waitFor("a toast", () -> ShadowToast.shownToastCount() > shown);
        return toast();
    }

    static String string(int id) {
        return app().getString(id);
    }

    /** The next screen the app started, waiting for it. */
    static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each is seen once; the
        // one-element array carries it out of the lambda.
        waitFor("a screen to open", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    static Intent peekStarted() {
        // Unlike nextStarted, this neither waits nor removes the intent.
        return shadowOf(app()).peekNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The login screen's register link, the register form filled and sent; returns the menu. */
    static MenuActivity register(String username, String password, String email, String realname)
            throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.register);
        // The register link starts the register screen, built here from that intent.
        Activity register = open(nextStarted());
        type(register, R.id.username_input, username);
        type(register, R.id.password_input, password);
        type(register, R.id.password_repeat_input, password);
        type(register, R.id.realname_input, realname);
        type(register, R.id.email_input, email);
        click(register, R.id.submit);
        // Registration ends by starting the menu, which is then built and returned.
        Intent menu = nextStarted();
        assertOpens(MenuActivity.class, menu);
        return open(menu);
    }

    /** The login form filled and sent. */
    static void logIn(LoginActivity login, String username, String password) {
        type(login, R.id.login_username, username);
        type(login, R.id.login_password, password);
        click(login, R.id.login_submit);
    }

    /** Registers the user on the stand-in as another phone does, then logs in on the login screen. */
    static void logIn(String user) throws Exception {
        // Registers directly under this phone's serial with the MD5 of PASSWORD; the reply must
        // carry status 10000 before the login screen is used.
        assertEquals("10000", server(ApiManager::register, "serialid", app().getSerialID(), "username", user,
                "password", md5(PASSWORD), "email", user + "@example.com", "realname", user).getStatus());
        logInAgain(user);
    }

    /** The login screen: login (online: sync, upload of what was saved offline), then the menu. */
    static void logInAgain(String user) {
        LoginActivity login = open(LoginActivity.class);
        logIn(login, user, PASSWORD);
        // started consumes the menu intent and builds it; the login screen is finished once the
        // menu exists.
        menu = started(MenuActivity.class).get();
        login.finish();
    }

    /**
     * Matches the ApiManager methods passed as method references: a context and a parameter map
     * in, the reply's JSON text out.
     */
    interface Api {
        String call(Context context, Map<String, Object> params) throws AppException;
    }

    /** Another phone of the user calling the server through the app's ApiManager, signed as the tasks sign. */
    static Result server(Api api, Object... keyValues) throws AppException {
        Map<String, Object> p = new HashMap<>();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            p.put((String) keyValues[i], keyValues[i + 1]);
        }
        // The sign is computed over all other parameters, so it has to be added last.
        p.put("sign", SignUtils.makeSign(p));
        return JSON.parseObject(api.call(app(), p), Result.class);
    }

    static String md5(String password) {
        return XDecoderUtils.encodeMD5(password);
    }

    /** The user's diaries on the stand-in, read through its sync call. */
    static Map<String, Diary> onServer(String user) throws Exception {
        // Asks for everything since an early time under this phone's serial; the feedback text is
        // parsed as a JSON list of Diary.
        Result r = server(ApiManager::syncLog, "username", user, "version", 0,
                "sync", app().getSerialID() + "=1900-01-01 00:00:00");
        Map<String, Diary> byId = new HashMap<>();
        // Keyed by log ID; a repeated ID keeps the later row.
        for (Diary d : JSON.parseArray(r.getFeedBackResult(), Diary.class)) byId.put(d.getLogID(), d);
        return byId;
    }

    /** Switches the phone's network off or on (USMApplication.isNetworkConnected). */
    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline; on gives a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the field that opens the date dialog, sets the date (yyyy-MM-dd) and confirms it. */
    static void pickDate(Activity a, int field, String date) {
        click(a, field);
        String[] d = date.split("-");
        ((DatePicker) latestDialog().findViewById(R.id.datepicker)).updateDate(
                Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
        click(latestDialog().findViewById(R.id.m_select));
    }

    /** A TLLinearLayout section of the day view: its text and the resource of its dot. */
    static String section(Activity a, int id) {
        View s = a.findViewById(id);
        // Reads which drawable resource the dot was created from; icon_transparent means no dot,
        // and then only the title is returned.
        int dot = shadowOf(((ImageView) s.findViewById(R.id.icon_imageView)).getDrawable()).getCreatedFromResId();
        String title = ((TextView) s.findViewById(R.id.tl_tile)).getText().toString();
        return dot == R.drawable.icon_transparent ? title : title + "|" + a.getResources().getResourceEntryName(dot);
    }

    /** Opens a picker of the homework form and taps the category of that name. */
    static void pick(Activity write, int group, String name) {
        click(write, group);
        ListView list = latestDialog().findViewById(R.id.list_dialog);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The picker's items are maps whose title key holds the shown name.
            if (name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("title"))) {
                tapRow(list, i);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    static List<String> offered(Activity write, int group) {
        click(write, group);
        Dialog dialog = latestDialog();
        ListView list = dialog.findViewById(R.id.list_dialog);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(rowText(list, i, R.id.list_item_dialog_text));
        }
        // The dialog is closed so the write form is left as it was.
        dialog.dismiss();
        return titles;
    }

    static View row(AbsListView list, int position) {
        // Builds a fresh row view from the adapter instead of reading the list's children, so rows
        // work without a layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    /** A row's texts as the list draws them, joined by "|". */
    static String rowText(AbsListView list, int position, int... ids) {
        View row = row(list, position);
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // The separator goes only between texts, so a single id yields its text alone.
            s.append(s.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        }
        return s.toString();
    }

    /**
     * Taps a row of the screen's list and deletes that diary on its detail screen; the screen is
     * recreated meanwhile (as on a rotation) and the new one gets the detail's result.
     */
    static void deleteAfterRecreation(ActivityController<? extends Activity> screen, int list, int row) {
        tapRow(screen.get().findViewById(list), row);
        // The detail request is kept before started consumes it, so the result can be delivered
        // for it.
        Intent request = peekStarted();
        Activity detail = started(DiaryDetailActivity.class).get();
        detail.findViewById(R.id.button_delete).performClick();
        assertEquals("删除成功!", clickForToast(latestDialog().findViewById(R.id.wConfirmBtn0)));
        // recreate replaces the activity; the result then goes to screen.get(), the new instance.
        screen.recreate();
        shadowOf(screen.get()).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    static void tapRow(AbsListView list, int position) {
        // Passes the built row and the adapter's item id, as a real tap would, for listeners that
        // read either.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** Writes a diary on the day view of that date: tap the section, fill the form, save, go back. */
    static void write(String date, int section, String text, Consumer<Activity> fill) {
        // The day view is opened by its usm route, which needs Screens.menu set by a login.
        ActivityController<DiaryTimeActivity> day = open(DiaryConfig.DIARY_TIME + "?date=" + date, DiaryTimeActivity.class);
        click(day.get(), section);
        Activity write = started(DiaryWriteActivity.class).get();
        type(write, R.id.content_editText, text);
        fill.accept(write);
        // Waits for the save toast; title_back then leaves the form.
        assertEquals("保存成功", clickForToast(write.findViewById(R.id.save_log)));
        click(write, R.id.title_back);
        // The day view is torn down here; its controller stays in opened for after.
        day.pause().stop().destroy();
    }

    static String day(int offset) {
        // Today's date as StringUtils formats it, shifted by offset days through the app's
        // addDate; -10 gives ten days ago.
        return app().addDate(StringUtils.dateToStr(new Date()), offset);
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

    /** Blocks until the clock's second changes, so that the next diary has a later CREATED_DATE. */
    static void nextSecond() {
        String now = StringUtils.dateToTimeStr(new Date());
        // Compares formatted time strings, so it returns as soon as the shown second changes.
        waitFor("the next second", () -> !now.equals(StringUtils.dateToTimeStr(new Date())));
    }
}
