/*
 * Exercises USMStack routing through ExampleActivity. It covers opening a route for a result and
 * sending a value back, handing a Bundle to the next screen, popping back to the root, opening an
 * http URL in USMWebActivity, and refusing unknown routes. Robolectric does not launch started
 * activities by itself, so each started Intent is read from the caller's shadow and launched by
 * hand with start. USMStack is a singleton with a static activityStack, so the stack is emptied
 * before each test to keep screens from an earlier test out of popToRoot.
 */
package com.braletor.lmsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.braletor.lmsp.android.usm.component.USMStack;
import com.braletor.lmsp.android.usm.component.USMWebActivity;
import com.braletor.lmsp.android.usm.view.USMToolBar;
import com.braletor.lmsp.example.ExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

/** USMStack / USMActivity navigation, driven through the README's example screen. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * The same singleton is shared by every test and by TabFrameTest, so routes added here stay
     * registered.
     */
    private final USMStack stack = USMStack.getInstance();

    @Before
    public void routeAndEmptyStack() {
        // Maps the example route to the activity class name, so that openURL can resolve it.
        stack.addConfig(ExampleActivity.ROUTE, ExampleActivity.class.getName());
        if (USMStack.activityStack != null) {
            USMStack.activityStack.clear();
        }
    }

    /**
     * Package-visible so that TabFrameTest can reuse it; setup takes the activity through create,
     * start and resume.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ExampleActivity example(String url) {
        return start(ExampleActivity.class, new Intent().putExtra("url", url));
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
    }

    /**
     * Clicks the laid-out child at that position, passing the position as the id as well.
     */
    private static void tapRow(Activity a, int position) {
        ListView list = a.findViewById(R.id.base_list);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void openForResultPopForResultParcelAndPopToRoot() throws Exception {
        // The route's title query value becomes the toolbar title.
        ExampleActivity root = example(ExampleActivity.ROUTE + "?title=首页");
        assertEquals("首页", title(root));

        tapRow(root, 0);
        // Row 0 opens the next screen for a result with request code 1.
        ShadowActivity.IntentForResult next = shadowOf(root).getNextStartedActivityForResult();
        assertEquals(1, next.requestCode);
        ExampleActivity child = start(ExampleActivity.class, next.intent);
        assertEquals("下一页", title(child));
        // Row 1 on the child sets RESULT_OK and finishes it.
        tapRow(child, 1);
        assertTrue(child.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        // Hands the child's result intent to root, whose result handling changes its title to the
        // child's title.
        shadowOf(root).receiveResult(next.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        assertEquals("下一页", title(root));

        Bundle note = new Bundle();
        note.putString("note", "对象");
        // The map's entries travel as route params, and the Bundle arrives on the new screen as
        // usmParcelParams.
        stack.openURLParcel(root, ExampleActivity.ROUTE, Collections.<String, Object>singletonMap("title", "三"), note);
        ExampleActivity third = start(ExampleActivity.class, shadowOf(root).getNextStartedActivity());
        assertEquals("三", title(third));
        assertEquals("对象", ((Bundle) third.usmParcelParams).getString("note"));
        ExampleActivity fourth = example(ExampleActivity.ROUTE + "?title=四");
        // popToRoot finishes every screen above the root, including fourth, which was started
        // directly rather than through the stack.
        stack.popToRoot();
        assertTrue(third.isFinishing() && fourth.isFinishing() && !root.isFinishing());
        assertEquals(Arrays.asList(root), USMStack.activityStack);

        // the README shows this example as it is compiled here
        String readme = Files.readString(Paths.get("README.md"));
        // Paths are relative to the working directory; the substring from "public class" on leaves
        // out the package and imports.
        String source = Files.readString(Paths.get("src/test/java/com/braletor/lmsp/example/ExampleActivity.java"));
        assertTrue(readme.contains(source.substring(source.indexOf("public class"))));
    }

    @Test
    public void httpUrlOpensTheWebScreenWithProgressRefreshAndBack() {
        ExampleActivity root = example(ExampleActivity.ROUTE + "?title=首页");
        tapRow(root, 2);
        Intent web = shadowOf(root).getNextStartedActivity();
        assertEquals(USMWebActivity.class.getName(), web.getComponent().getClassName());
        USMWebActivity page = start(USMWebActivity.class, web);
        WebView view = page.findViewById(USMWebActivity.WV_ID);
        ShadowWebView shadow = shadowOf(view);
        // Row 2 holds an http URL, so the stack opens the web screen, which loads it at once.
        assertEquals("https://example.org/help", shadow.getLastLoadedUrl());

        // the browser: pages enter its history and load as they would
        shadow.pushEntryToHistory("https://example.org/help");
        shadow.performSuccessfulPageLoadClientCallbacks();
        USMToolBar bar = page.findViewById(USMWebActivity.TB_ID);
        // Full progress hides the bar.
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.progressBar.getVisibility());
        // A new page start shows the bar again and resets it to 0.
        shadow.getWebViewClient().onPageStarted(view, "https://example.org/help", null);
        assertEquals(View.VISIBLE, bar.progressBar.getVisibility());
        assertEquals(0, bar.progressBar.getProgress());
        shadow.getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(40, bar.progressBar.getProgress());
        // Returning true means the web screen loads the URL itself, which it posts to the main
        // looper; the idle below runs that load.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://example.org/faq"));
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.org/faq", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory("https://example.org/faq");
        assertEquals(View.GONE, bar.progressBar.getVisibility());

        // Toolbar child 2 is the refresh button, and child 1 is the back button.
        assertEquals("刷新", ((Button) bar.getChildAt(2)).getText().toString());
        bar.getChildAt(2).performClick();
        assertEquals(1, shadow.getReloadInvocations());
        // back walks the page history first, then closes the screen
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With two pages in history, the first back calls goBack and the screen stays open.
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        // the bar's back button closes the page at once
        USMWebActivity again = start(USMWebActivity.class, web);
        Button back = (Button) ((ViewGroup) again.findViewById(USMWebActivity.TB_ID)).getChildAt(1);
        assertEquals("返回", back.getText().toString());
        back.performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void unknownRoutesToastAndOpenNothing() {
        ExampleActivity root = example(ExampleActivity.ROUTE + "?title=首页");
        // An unregistered route shows a toast and starts nothing.
        stack.openURL(root, "usm://example/none");
        assertEquals("功能模块不存在!", ShadowToast.getTextOfLatestToast());
        // A registered route whose class does not exist gets the same toast.
        stack.addConfig("usm://example/gone", "com.braletor.lmsp.example.GoneActivity");
        // The toast history is reset so the next assertion reads only the new toast.
        ShadowToast.reset();
        stack.openURL(root, "usm://example/gone?title=x");
        assertEquals("功能模块不存在!", ShadowToast.getTextOfLatestToast());
        // The for-result path reports the missing route with a different text.
        stack.openURLForResult(root, "usm://example/none", 2);
        assertEquals("not found usm module, please checking config!", ShadowToast.getTextOfLatestToast());
        // None of the three calls started an activity.
        assertNull(shadowOf(root).getNextStartedActivity());

        // white space in a URL is dropped before the route is looked up and its values are read
        stack.openURL(root, " usm://example/list ?title=第 二\n页");
        // The spaces and the newline are removed, so the title arrives as 第二页.
        assertEquals("第二页", title(start(ExampleActivity.class, shadowOf(root).getNextStartedActivity())));
    }
}
