/*
 * Checks FawnTabActivity, which builds four tabs from a JSON menu, and a USMTabActivity subclass
 * that builds tabs from routes. Robolectric's TabHost keeps each tab's content intent without
 * starting it. So each test reads the intents through the tab specs and starts the tab screens by
 * hand, then checks their content, the grid pages and the embedded custom screen. Before each
 * test, the route is registered and the example activity is added to the package manager. The SDK
 * sandbox flag is also switched off, and it is put back after each test.
 */
package com.braletor.lmsp;

import static com.braletor.lmsp.NavigationTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.braletor.lmsp.android.usm.component.*;
import com.braletor.lmsp.example.ExampleActivity;
import com.braletor.lmsp.pager.xpager.XPager;
import com.braletor.lmsp.pager.xpager.XPagerControl;
import com.braletor.lmsp.tab.fawn.FawnTabActivity;
import com.braletor.lmsp.tab.fawn.base.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * The tab frame. Robolectric's TabHost keeps each tab's intent without starting it, so the tab
 * screens are started here from those intents, as the TabHost would.
 */
@RunWith(RobolectricTestRunner.class)
public class TabFrameTest {
    /**
     * Holds the real feature flags so that they can be put back after each test and are not
     * replaced for later tests.
     */
    private Object flags;

    @Before
    public void routesAndEmbeddedActivities() {
        USMStack.getInstance().addConfig(ExampleActivity.ROUTE, ExampleActivity.class.getName());
        // the host's manifest entry for its screen, which an embedded activity needs
        ActivityInfo example = new ActivityInfo();
        example.name = ExampleActivity.class.getName();
        example.packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Registers the example activity with the package manager so that LocalActivityManager can
        // resolve it when embedding it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(example);
        // Robolectric cannot answer Android 15's SDK sandbox check of LocalActivityManager's starts
        flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        // A fake flag set in which the sandbox flag is false, swapped in for the static field
        // below.
        FakeFeatureFlagsImpl off = new FakeFeatureFlagsImpl();
        off.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", off);
    }

    @After
    public void restoreFlags() {
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    /**
     * Writes the JSON with single quotes and swaps them for double quotes at the end. The menu has
     * a grid of ten cells whose urls carry the titles 格1 to 格10, a list with a route and an http
     * row, a web page and a custom route: types g, l, w and c.
     */
    private static String menus() {
        StringBuilder cells = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            cells.append(i > 1 ? "," : "").append("{'title':'第").append(i).append("格','icon':'none','url':'usm://example/list?title=格")
                    .append(i).append("'}");
        }
        return ("{'menus':[{'title':'格子','icon':'icon_default_tab','type':'g','child':[" + cells + "]},"
                + "{'title':'列表','icon':'none','type':'l','child':[{'title':'甲','icon':'none','url':'usm://example/list'},"
                + "{'title':'乙','icon':'none','url':'https://example.org/b'}]},"
                + "{'title':'网页','icon':'none','type':'w','url':'https://example.org/w'},"
                + "{'title':'自定','icon':'none','type':'c','url':'usm://example/list?title=自选页'}]}").replace('\'', '"');
    }

    /**
     * The resource id that the drawable was created from, which lets icons be compared by id.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static int icon(FawnTabActivity frame, int id) {
        return resId(((ImageView) frame.findViewById(id)).getDrawable());
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void setupBuildsTheTabsFromMenusAndATapSwitchesContentAndIcons() {
        // The frame starts with an empty intent, and its tabs appear only once setup gets the menu
        // JSON.
        FawnTabActivity frame = start(FawnTabActivity.class, new Intent());
        frame.setup(menus());
        ShadowTabHost tabs = shadowOf(frame.getTabHost());
        Intent[] content = new Intent[4];
        Class<?>[] screens = {BaseGridActivity.class, BaseListActivity.class, BaseWebActivity.class, BaseCustomActivity.class};
        String[] titles = {"格子", "列表", "网页", "自定"};
        int[] labels = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4};
        for (int i = 0; i < 4; i++) {
            // The tags are tabOne to tabFour in menu order, and each intent's component is the
            // screen for that menu's type.
            content[i] = shadowOf(tabs.getSpecByTag(new String[] {"tabOne", "tabTwo", "tabThree", "tabFour"}[i])).getContentAsIntent();
            assertEquals(screens[i].getName(), content[i].getComponent().getClassName());
            assertEquals(titles[i], content[i].getStringExtra("title"));
            assertEquals(titles[i], text(frame.getWindow().getDecorView(), labels[i]));
        }
        // The fifth channel is hidden because the menu has only four entries.
        assertEquals(View.GONE, frame.findViewById(R.id.channel5).getVisibility());
        assertEquals("tabOne", frame.getTabHost().getCurrentTabTag());
        // The selected tab shows the icon with the _p suffix, and unselected tabs show the plain
        // one.
        assertEquals(R.drawable.icon_default_tab_p, icon(frame, R.id.imageView1));

        frame.findViewById(R.id.channel2).performClick();
        assertEquals("tabTwo", frame.getTabHost().getCurrentTabTag());
        assertEquals(R.drawable.icon_default_tab_p, icon(frame, R.id.imageView2));
        assertEquals(R.drawable.icon_default_tab, icon(frame, R.id.imageView1));
        // The tapped channel takes the slider background.
        assertEquals(R.drawable.tabbar_slider, resId(frame.findViewById(R.id.channel2).getBackground()));

        assertGridPagesAndCellsOpen(start(BaseGridActivity.class, content[0]));
        BaseListActivity list = start(BaseListActivity.class, content[1]);
        ListView rows = list.findViewById(R.id.base_list);
        assertEquals("乙", text(rows.getChildAt(1), R.id.base_list_text));
        // Row 1 holds an http URL, so the list opens USMWebActivity with that URL as its extra.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(USMWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.org/b", opened.getStringExtra("url"));
        BaseWebActivity web = start(BaseWebActivity.class, content[2]);
        assertEquals("网页", text(web.getWindow().getDecorView(), R.id.title_text));
        assertEquals("https://example.org/w", shadowOf((WebView) web.findViewById(R.id.base_webview)).getLastLoadedUrl());
        BaseCustomActivity custom = start(BaseCustomActivity.class, content[3]);
        // The custom tab runs the route's activity inside itself through LocalActivityManager,
        // which needs the manifest entry and flags set up before each test.
        assertTrue(custom.getLocalActivityManager().getCurrentActivity() instanceof ExampleActivity);
        View embedded = ((ViewGroup) custom.findViewById(R.id.base_custom_content)).getChildAt(0);
        assertNotNull(embedded.findViewById(R.id.base_list));
        assertEquals("自选页", text(embedded, R.id.title_text));
    }

    /** Ten cells: pages of nine; a swipe turns the page, the control follows, a cell opens its url. */
    private static void assertGridPagesAndCellsOpen(BaseGridActivity grid) {
        XPager pager = grid.findViewById(R.id.grid_pager);
        XPagerControl control = grid.findViewById(R.id.grid_control);
        // Ten cells at nine per page make two pages.
        assertEquals(2, pager.getChildCount());
        // The control's width is set for two pages.
        assertEquals(80, control.getLayoutParams().width);
        long t = SystemClock.uptimeMillis();
        // x falls from 300 to 50, a leftward swipe that turns to the next page.
        int[] xs = {300, 250, 150, 50};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 100, 0));
        }
        // Two seconds of looper time let the pager's scroll animation settle.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(pager.getPageWidth(), pager.getScrollX());
        assertEquals(1, control.getCurrentPage());

        GridView second = pager.getChildAt(1).findViewById(R.id.home_grid);
        // The second page holds only the tenth cell.
        assertEquals(1, second.getChildCount());
        assertEquals("第10格", text(second.getChildAt(0), R.id.base_grid_text));
        second.performItemClick(second.getChildAt(0), 0, 0);
        // A tapped cell starts a screen whose url extra is the cell's url.
        assertEquals("usm://example/list?title=格10", shadowOf(grid).getNextStartedActivity().getStringExtra("url"));
    }

    /** A host's tab screen built from routes: a usm route with params and a web page. */
    public static class RouteTabs extends USMTabActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setAnnotationContentView(R.layout.tab_fawn);
            // The three arrays are read in parallel: route, title and icon at each index.
            initTabConfig(this, new String[] {ExampleActivity.ROUTE + "?title=二", "https://example.org/t"}, new String[] {"列表", "网页"},
                    new int[] {R.drawable.icon_default_tab, R.drawable.icon_default_tab_p});
        }
    }

    @Test
    public void initTabConfigBuildsTabsFromRoutesAndHandsEachItsUrl() {
        ShadowTabHost tabs = shadowOf(start(RouteTabs.class, new Intent()).getTabHost());
        ShadowTabHost.ShadowTabSpec list = shadowOf(tabs.getSpecByTag("列表"));
        assertEquals("列表", list.getIndicatorLabel());
        assertEquals(R.drawable.icon_default_tab, resId(list.getIndicatorIcon()));
        // The route's title query value reaches the tab screen's toolbar.
        ExampleActivity screen = start(ExampleActivity.class, list.getContentAsIntent());
        assertEquals("二", text(screen.getWindow().getDecorView(), R.id.title_text));
        ShadowTabHost.ShadowTabSpec page = shadowOf(tabs.getSpecByTag("网页"));
        assertEquals(R.drawable.icon_default_tab_p, resId(page.getIndicatorIcon()));
        // An http route becomes a web tab that loads the URL.
        USMWebActivity web = start(USMWebActivity.class, page.getContentAsIntent());
        assertEquals("https://example.org/t", shadowOf((WebView) web.findViewById(USMWebActivity.WV_ID)).getLastLoadedUrl());
    }
}
