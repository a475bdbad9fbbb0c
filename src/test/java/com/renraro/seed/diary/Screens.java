package com.renraro.seed.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.braletor.lmsp.android.tool.exception.AppException;
import com.braletor.lmsp.android.usm.component.USMStack;
import com.braletor.lmsp.android.utils.XDecoderUtils;
import com.renraro.seed.diary.common.SignUtils;
import com.renraro.seed.diary.model.Result;
import com.renraro.seed.diary.ui.LoginActivity;
import com.renraro.seed.diary.ui.menu.MenuActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests do as the user: open screens, type, click, wait for the tasks, read toasts. */
final class Screens {
    private static final long TIMEOUT_NANOS = 20_000_000_000L;
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private static int names;

    private Screens() {}

    /** Starts the stand-in and forgets the screens of earlier tests (USMStack's stack is static). */
    static void before() throws Exception {
        StubServer.ensureStarted();
        if (USMStack.activityStack != null) {
            USMStack.activityStack.clear();
        }
    }

    /** Stops the screens a test opened, so that their timers end with it. */
    static void after() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop();
        }
        opened.clear();
    }

    static String unique(String prefix) {
        return prefix + System.nanoTime() % 100000000 + "x" + ++names;
    }

    static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Opens the screen an intent names, as Android does when the app starts it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(View v) {
        v.performClick();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Idles the main looper until the condition holds (background tasks post their results there). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + TIMEOUT_NANOS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what + "; latest toast: " + toast());
            }
            try {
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
        TextView custom = v == null ? null : (TextView) v.findViewById(R.id.toast_text);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static void waitForToast(String expected) {
        waitFor("toast " + expected, () -> expected.equals(toast()));
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The next screen the app started, waiting for it. */
    static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor("a screen to open", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        return next[0];
    }

    static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The login screen's register link, the register form filled and sent; returns the menu. */
    static MenuActivity register(String username, String password, String email, String realname)
            throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.register);
        Activity register = open(nextStarted());
        type(register, R.id.username_input, username);
        type(register, R.id.password_input, password);
        type(register, R.id.password_repeat_input, password);
        type(register, R.id.realname_input, realname);
        type(register, R.id.email_input, email);
        click(register, R.id.submit);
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

    interface Api {
        String call(Context context, Map<String, Object> params) throws AppException;
    }

    /** Another phone of the user calling the server through the app's ApiManager, signed as the tasks sign. */
    static Result server(Api api, Object... keyValues) throws AppException {
        Map<String, Object> p = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            p.put((String) keyValues[i], keyValues[i + 1]);
        }
        p.put("sign", SignUtils.makeSign(p));
        return JSON.parseObject(api.call(RuntimeEnvironment.getApplication(), p), Result.class);
    }

    static String md5(String password) {
        return XDecoderUtils.encodeMD5(password);
    }
}
