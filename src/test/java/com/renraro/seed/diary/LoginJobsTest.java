/*
 * Drives the login, register and forgotten-password screens through Robolectric against the
 * StubServer. It mixes screen actions with direct server calls made through Screens.server, as if
 * from a second phone of the same user. Each test makes a fresh user name with unique, so runs
 * that share one server never collide. The screens rule starts the server and closes every opened
 * screen around each test. Results are checked on three sides: the toast or intent a screen
 * produced, the app's preferences and local diary database, and what the server returns to a later
 * direct call.
 */
package com.renraro.seed.diary;

import static com.renraro.seed.diary.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.renraro.seed.diary.common.ApiManager;
import com.renraro.seed.diary.model.Category;
import com.renraro.seed.diary.model.Diary;
import com.renraro.seed.diary.model.Result;
import com.renraro.seed.diary.ui.LoginActivity;
import com.renraro.seed.diary.ui.account.AccountActivity;
import com.renraro.seed.diary.ui.account.ForgetActivity;
import com.renraro.seed.diary.ui.menu.MenuActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Log in online and offline, register, forget password: against the stand-in of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Robolectric's application for this test: it owns the diary database and shared preferences
     * read below, and it gives the phone's serial ID used in sync keys.
     */
    private final DiaryApplication app = app();

    /**
     * Runs Screens.before and Screens.after around each test, which starts the server once and
     * closes every screen opened through Screens.
     */
    @Rule
    public final ExternalResource screens = hooks();

    @Test
    public void loginOnlineSyncsOtherPhonesDiariesUploadsOfflineOnesAndRemembers() throws Exception {
        String user = unique("online-user");
        // another phone registered the user and uploaded a diary
        server(ApiManager::register, "serialid", "phoneB", "username", user, "password", md5("pass123"),
                "email", "", "realname", "");
        // The log IDs start with B here and with A for the offline diary, so find can tell the two
        // apart after the sync; createddate holds date and time, and the getcDate check below
        // expects only the date part on the synced copy.
        server(ApiManager::diary, "opttype", 1, "logid", "B" + user, "username", user, "serialid", "phoneB",
                "logtype", 2, "logsubtype", "J1`M2", "logtype2othername", "", "detail", "另一台手机写的",
                "timeline", "06:00-09:00", "createddate", "2026-03-01 07:30:00");
        // this phone kept a diary written offline
        String serial = app.getSerialID();
        // Inserted straight into the local database, so the online login has to find and upload
        // it; afterwards its upload flag must be 1 and its upload time non-empty.
        app.insertDiary(new Diary("A" + user, user, serial, 1, "GFZ`GJK", "离线写的", 1, 0,
                "2026-03-02 21:00:00", "", "18:00-21:00", "2026-03-02", ""));

        LoginActivity login = open(LoginActivity.class);
        // Turns remembering on, which the last block checks by reopening the login screen and
        // reading the fields back.
        click(login, R.id.remember_switch);
        logIn(login, user, "pass123");
        // nextStarted idles the main looper until the menu intent appears; the database checks
        // below rely on sync and upload having run by then.
        assertOpens(MenuActivity.class, nextStarted());

        // find fails the test outright if the sync or the upload lost either diary.
        Diary synced = find("B" + user), uploaded = find("A" + user);
        assertEquals("另一台手机写的", synced.getDetail());
        assertEquals("2026-03-01", synced.getcDate());
        assertEquals(1, synced.getUpload().intValue());
        assertEquals(1, uploaded.getUpload().intValue());
        assertFalse(uploaded.getUploadTime().isEmpty());
        // Login also stores the category list as JSON under LOG_SUBTYPE; this user must get 15
        // entries with small code J1 first.
        List<Category> categories = JSON.parseArray(app.getShare(DiaryConstants.LOG_SUBTYPE, ""), Category.class);
        assertEquals(15, categories.size());
        assertEquals("J1", categories.get(0).getSmallCode());
        // the offline diary is on the server now: the other phone receives it
        Result other = server(ApiManager::syncLog, "username", user, "version", 0,
                "sync", serial + "=1900-01-01 00:00:00");
        // The sync key pairs this phone's serial with an early cut-off time, so the reply holds
        // the uploaded offline diary's text.
        assertTrue(other.getFeedBackResult().contains("离线写的"));

        // A fresh login screen fills its fields from the remembered name and password.
        LoginActivity next = open(LoginActivity.class);
        assertEquals(user, text(next, R.id.login_username));
        assertEquals("pass123", text(next, R.id.login_password));
    }

    @Test
    public void loginChecksAndWrongPassword() throws Exception {
        String user = unique("login-check-user");
        server(ApiManager::register, "serialid", "phoneB", "username", user, "password", md5("right1"),
                "email", "", "realname", "");
        LoginActivity login = open(LoginActivity.class);
        // Each row is name, password and the expected warning: empty name, empty password, a
        // two-character password; toast() is read without waiting because these checks answer at
        // once.
        String[][] cases = {{"", "abc", string(R.string.username_warning)},
                {user, "", string(R.string.password_warning)}, {user, "ab", string(R.string.password_warning1)}};
        for (String[] c : cases) {
            logIn(login, c[0], c[1]);
            assertEquals(c[2], toast());
        }
        // A wrong password passes the form checks and goes to the server, so the refusal toast
        // arrives from a background task and has to be waited for.
        logIn(login, user, "wrong1");
        waitForToast("用户名或密码错误");
        assertNull(peekStarted());
        // the refused pair is not kept for an offline login
        network(false);
        // With no network the same pair is answered at once with the local mismatch warning, read
        // without waiting.
        logIn(login, user, "wrong1");
        assertEquals(string(R.string.username_password_warning), toast());
        assertNull(peekStarted());
    }

    @Test
    public void loginOfflineWithTheSavedNameAndPassword() throws Exception {
        String user = unique("offline-user");
        // Registering online saves the name and password on the phone, and the offline login below
        // compares against those.
        register(user, "pass123", "", "");
        network(false);

        LoginActivity login = open(LoginActivity.class);
        // A different password for the saved user is refused locally and starts nothing.
        logIn(login, user, "other123");
        assertEquals(string(R.string.username_password_warning), toast());
        assertNull(peekStarted());
        logIn(login, user, "pass123");
        // peekStarted neither waits nor consumes, so this passes only because the offline login
        // starts the menu without a background task.
        assertOpens(MenuActivity.class, peekStarted());
    }

    @Test
    public void registerOpensTheMenuWithTheCategoriesStored() throws Exception {
        String user = unique("register-user");
        // Screens.register returns only after the menu intent has arrived and the menu is built.
        register(user, "pass123", user + "@seed.test", "张三");
        assertEquals(user, app.getShare("username", ""));
        assertEquals("pass123", app.getShare("password", ""));
        assertEquals(15, JSON.parseArray(app.getShare(DiaryConstants.LOG_SUBTYPE, ""), Category.class).size());
        // getSubTypeValue turns the backtick-separated codes J1`M2 into their stored names joined
        // by a comma, using the category list saved at registration.
        assertEquals("布施,学习", app.getSubTypeValue("J1`M2", ""));
        // the server knows the new user
        assertEquals("10000", server(ApiManager::login, "serialid", "x", "username", user,
                "password", md5("pass123")).getStatus());
    }

    @Test
    public void registerChecksAndTakenName() throws Exception {
        String user = unique("register-check-user");
        // Registered first so that the last submit below hits a taken name.
        register(user, "pass123", "", "");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.register);
        Activity register = open(nextStarted());
        // Rows are name, password, repeat, email and expected warning: empty name, empty password,
        // two-character password, mismatched repeat, and an email of the form a@b.
        String[][] cases = {{"", "abc", "abc", "", string(R.string.username_warning)},
                {"u", "", "", "", string(R.string.password_warning)},
                {"u", "ab", "ab", "", string(R.string.password_warning1)},
                {"u", "abc", "abd", "", string(R.string.password_warning2)},
                {"u", "abc", "abc", "a@b", string(R.string.email_warning1)}};
        for (String[] c : cases) {
            type(register, R.id.username_input, c[0]);
            type(register, R.id.password_input, c[1]);
            type(register, R.id.password_repeat_input, c[2]);
            type(register, R.id.email_input, c[3]);
            click(register, R.id.submit);
            assertEquals(c[4], toast());
        }
        // Only what differs from the last row is retyped: the password stays abc, the repeat
        // returns to abc and the email is emptied, so the taken name is the only thing left to
        // fail.
        type(register, R.id.username_input, user);
        type(register, R.id.email_input, "");
        type(register, R.id.password_repeat_input, "abc");
        click(register, R.id.submit);
        waitForToast("用户名已存在");
        assertNull(peekStarted());
    }

    @Test
    public void forgetPasswordMailsANewOneAndTheMenuLeadsToTheAccount() throws Exception {
        String user = unique("forget-user"), email = user + "@seed.test";
        register(user, "pass123", email, "");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.forget);
        ForgetActivity forget = open(nextStarted());
        type(forget, R.id.username_input, user);
        type(forget, R.id.email_input, email);
        // The toast wait inside the capture keeps System.out redirected until the server has
        // answered, so its output lands in mail.
        String mail = mailOf(() -> {
            click(forget, R.id.submit);
            waitForToast("新密码已发送到您的邮箱");
        });
        // A successful reset finishes the forget screen and sets ALTER_PASSWORD.
        assertTrue(forget.isFinishing());
        assertTrue(app.getShare(DiaryConstants.ALTER_PASSWORD, false));
        // The new password is the run of digits after the user's name in the captured text.
        Matcher m = Pattern.compile("用户 " + user + " 的新密码是 (\\d+)").matcher(mail);
        assertTrue(mail, m.find());

        // After the reset the old password is refused by the server.
        logIn(login, user, "pass123");
        waitForToast("用户名或密码错误");
        logIn(login, user, m.group(1));
        // With ALTER_PASSWORD set, the menu shows a dialog; its first button opens the account
        // screen and the flag is cleared.
        open(nextStarted());
        assertTrue(latestDialog().isShowing());
        click(latestDialog().findViewById(R.id.wAlertBtn0));
        assertOpens(AccountActivity.class, nextStarted());
        assertFalse(app.getShare(DiaryConstants.ALTER_PASSWORD, true));
    }

    @Test
    public void forgetChecksAndUnknownPair() throws Exception {
        String user = unique("forget-check-user");
        register(user, "pass123", user + "@seed.test", "");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.forget);
        ForgetActivity forget = open(nextStarted());
        // Rows: empty name, empty email, an email of the form a@b; each toast is read at once.
        String[][] cases = {{"", "a@b.cn", string(R.string.username_warning)},
                {user, "", string(R.string.email_warning)}, {user, "a@b", string(R.string.email_warning1)}};
        for (String[] c : cases) {
            type(forget, R.id.username_input, c[0]);
            type(forget, R.id.email_input, c[1]);
            click(forget, R.id.submit);
            assertEquals(c[2], toast());
        }
        // The name stays from the last row; an email the server doesn't hold for it is refused,
        // the screen stays open and ALTER_PASSWORD stays unset.
        type(forget, R.id.email_input, "other@seed.test");
        click(forget, R.id.submit);
        waitForToast("用户名与邮箱不匹配");
        assertFalse(forget.isFinishing());
        assertFalse(app.getShare(DiaryConstants.ALTER_PASSWORD, false));
    }

    /**
     * Scans every local row for the log ID and fails the test when none matches.
     */
    private Diary find(String logId) {
        for (Diary d : app.queryAllDiary()) {
            if (d.getLogID().equals(logId)) {
                return d;
            }
        }
        throw new AssertionError("no diary " + logId);
    }

    /** What the stand-in "mailed" (wrote to its log) while the action ran. */
    private static String mailOf(Runnable action) {
        // The real stream is kept so the finally restores it even if the action throws; without
        // that, later tests would print into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush and UTF-8, so each println reaches the buffer and decodes back with the same
        // charset below.
        System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return log.toString(StandardCharsets.UTF_8);
    }
}
