/*
 * Exercises the menu screen's notice ticker, its entry buttons and its double-back exit, and the
 * speak screens that list news categories and articles from the StubServer. Each test registers a
 * new user to get a menu. Timer ticks and background loads are awaited with Screens.waitFor, which
 * idles the main looper. Pages are checked by the URL the WebView last loaded.
 */
package com.renraro.seed.diary;

import static com.renraro.seed.diary.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.braletor.lmsp.android.utils.StringUtils;
import com.renraro.seed.diary.ui.account.AccountActivity;
import com.renraro.seed.diary.ui.chart.ChartActivity;
import com.renraro.seed.diary.ui.diary.CalendarActivity;
import com.renraro.seed.diary.ui.diary.DiaryTimeActivity;
import com.renraro.seed.diary.ui.menu.MenuActivity;
import com.renraro.seed.diary.ui.speak.SpeakActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Date;

/** The menu and speak: notices and news from the stand-in of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MenuSpeakTest {
    /**
     * Read once when the class loads; if the run doesn't set diary.host, the expected URLs contain
     * null.
     */
    private static final String PAGES = "http://" + System.getProperty("diary.host") + "/news/";

    @Rule
    public final ExternalResource screens = hooks();

    @Test
    public void menuRotatesNoticesOpensThemAndItsEntriesAndExitsOnSecondBack() throws Exception {
        MenuActivity menu = register(unique("menu-user"), "pass123", "", "");
        // the timer shows the first notice after 1 s and the next every 3 s
        waitFor("first notice", () -> "欢迎使用种子日记".equals(text(menu, R.id.title_notice)));
        waitFor("second notice", () -> "日记同步已开通".equals(text(menu, R.id.title_notice)));
        // The tap opens the notice shown at that moment, the second one, hence n2.html.
        click(menu, R.id.title_notice);
        Activity page = open(nextStarted());
        assertEquals("日记同步已开通", text(page, R.id.title_name));
        assertEquals(PAGES + "n2.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // Each entry button paired with the screen it must start; nextStarted consumes each
        // intent, so every click is checked alone.
        Object[][] entries = {{R.id.write_diary, DiaryTimeActivity.class}, {R.id.review_diary, CalendarActivity.class},
                {R.id.know_self, ChartActivity.class}, {R.id.speak_layout, SpeakActivity.class},
                {R.id.account_layout, AccountActivity.class}};
        for (Object[] e : entries) {
            click(menu, (Integer) e[0]);
            Intent screen = nextStarted();
            assertOpens((Class<?>) e[1], screen);
            // The diary entry opens today's day view, so its url extra ends with today's date as
            // StringUtils formats it.
            if (e[1] == DiaryTimeActivity.class) {
                assertTrue(screen.getStringExtra("url").endsWith("?date=" + StringUtils.dateToStr(new Date())));
            }
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back is consumed and only warns; a second one inside the window finishes the
        // menu.
        assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", toast());
        assertFalse(menu.isFinishing());
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void menuBackWarnsAgainAfterTwoSecondsAndANoticeTapBeforeAnyShowsNoDetail() throws Exception {
        MenuActivity menu = register(unique("menu-back-user"), "pass123", "", "");
        // Before the timer's first tick there is no notice, so a tap gets the no-detail toast and
        // starts nothing.
        click(menu, R.id.title_notice);
        assertEquals("没有详情", toast());
        assertNull(peekStarted());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Idling the looper past two seconds lets the first back expire, so the next back warns
        // again instead of exiting and only the third one exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(menu.isFinishing());
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void speakListsCategoriesAndArticlesAndOpensAnArticle() throws Exception {
        ListView categories = speakCategories(unique("speak-user"));
        assertEquals("修身养性", rowText(categories, 0, R.id.title));
        assertEquals("读者来信", rowText(categories, 2, R.id.title));
        categories.performItemClick(null, 0, 0);

        Activity child = open(nextStarted());
        ListView articles = child.findViewById(R.id.speak_list);
        // The list counts 3 articles plus 2 further rows; row 0 carries the category title, and
        // tapping rows 0 and 4 starts nothing while row 2 opens its article.
        waitFor("articles", () -> articles.getAdapter().getCount() == 3 + 2);
        assertEquals("修身养性", rowText(articles, 0, R.id.title));
        assertEquals("静坐 & 呼吸", rowText(articles, 2, R.id.title));
        articles.performItemClick(null, 0, 0);
        articles.performItemClick(null, 4, 4);
        assertNull(peekStarted());
        articles.performItemClick(null, 2, 2);

        Activity page = open(nextStarted());
        assertEquals("静坐 & 呼吸", text(page, R.id.title_name));
        assertEquals(PAGES + "a2.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void speakCategoryWithoutArticlesShowsTheEmptyImage() throws Exception {
        ListView categories = speakCategories(unique("speak-empty-user"));
        // Position 2, the third category, has no articles.
        categories.performItemClick(null, 2, 2);

        Activity child = open(nextStarted());
        View empty = child.findViewById(R.id.empty_image);
        waitFor("the empty image", () -> empty.getVisibility() == View.VISIBLE);
        ListView list = child.findViewById(R.id.speak_list);
        assertEquals(View.GONE, list.getVisibility());
        // The adapter still counts its 2 rows that are not articles while the list itself is
        // hidden behind the empty image.
        assertEquals(2, list.getAdapter().getCount());
    }

    /** A new user's menu, its speak entry, waiting until the news categories have loaded. */
    private static ListView speakCategories(String user) throws Exception {
        // Registration gives a fresh user's menu, whose speak entry is then opened.
        MenuActivity menu = register(user, "pass123", "", "");
        click(menu, R.id.speak_layout);
        Activity speak = open(nextStarted());
        ListView categories = speak.findViewById(R.id.speak_list);
        // The categories load in the background; the adapter counts 3 once they arrive.
        waitFor("categories", () -> categories.getAdapter().getCount() == 3);
        return categories;
    }
}
