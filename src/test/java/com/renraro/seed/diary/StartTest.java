/*
 * Checks the app's start-up under Robolectric in two independent tests. The first works on the
 * application object alone: route lookups in USMStack, the sub-type codes, and a write and read
 * through the diary database. The second finds the manifest's launcher, builds it twice with
 * DiaryServer listening, and checks that the guide pager appears only before its start button is
 * clicked. show and collectTexts serve the second test only: they render the window to a PNG and
 * return the visible texts, which the login-text check then searches.
 */
package com.renraro.seed.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braletor.lmsp.android.usm.component.USMStack;
import com.renraro.seed.diary.model.Diary;
import com.renraro.seed.diary.ui.LoginActivity;
import com.renraro.seed.diary.ui.account.AccountActivity;
import com.renraro.seed.diary.ui.account.ForgetActivity;
import com.renraro.seed.diary.ui.account.RegisterActivity;
import com.renraro.seed.diary.ui.chart.ChartActivity;
import com.renraro.seed.diary.ui.chart.KnowDetailActivity;
import com.renraro.seed.diary.ui.diary.CalendarActivity;
import com.renraro.seed.diary.ui.diary.DiaryDetailActivity;
import com.renraro.seed.diary.ui.diary.DiaryTimeActivity;
import com.renraro.seed.diary.ui.diary.DiaryWriteActivity;
import com.renraro.seed.diary.ui.menu.MenuActivity;
import com.renraro.seed.diary.ui.speak.NewsDetailActivity;
import com.renraro.seed.diary.ui.speak.SpeakActivity;
import com.renraro.seed.diary.ui.speak.SpeakChildActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The app starts from its manifest: application, routes, sub-types and the diary database; the
 * launcher activity shows the guide on first entry, then the login screen. Run as the README says,
 * it draws target/start-guide.png and target/start-screen.png and prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationLoadsRoutesSubTypesAndDatabase() {
        // The cast throws ClassCastException if the manifest names any application class other
        // than DiaryApplication.
        DiaryApplication app = (DiaryApplication) RuntimeEnvironment.getApplication();
        USMStack stack = USMStack.getInstance();
        // Each row pairs a route constant with the activity it must resolve to, fourteen routes in
        // all.
        Object[][] routes = {
                {DiaryConfig.LOGIN, LoginActivity.class}, {DiaryConfig.REGISTER, RegisterActivity.class},
                {DiaryConfig.MENU, MenuActivity.class}, {DiaryConfig.FORGET, ForgetActivity.class},
                {DiaryConfig.SPEAK, SpeakActivity.class}, {DiaryConfig.ACCOUNT, AccountActivity.class},
                {DiaryConfig.CHART, ChartActivity.class}, {DiaryConfig.SPEAK_CHILD, SpeakChildActivity.class},
                {DiaryConfig.NEWS_DETAIL, NewsDetailActivity.class}, {DiaryConfig.DIARY_TIME, DiaryTimeActivity.class},
                {DiaryConfig.DIARY_CALENDAR, CalendarActivity.class}, {DiaryConfig.DIARY_WRITE, DiaryWriteActivity.class},
                {DiaryConfig.DIARY_DETAIL, DiaryDetailActivity.class}, {DiaryConfig.KNOW_DETAIL, KnowDetailActivity.class}};
        for (Object[] route : routes) {
            // The added query string makes each lookup also prove that parameters are ignored:
            // DiaryConfig.LOGIN + "?date=2026-12-16" must still give LoginActivity.
            assertEquals(route[1], stack.getActivityForUrl(route[0] + "?date=2026-12-16"));
        }
        // the map is static: other tests of the run may have added the server's categories to it
        for (String code : "GFZ GJK GDW GQS GPA GGR GRH GHY QT".split(" ")) {
            // The code is the failure message, so a missing entry names itself, for example "GQS".
            assertNotNull(code, app.subType().get(code));
        }

        Diary diary = new Diary();
        diary.setLogID("start-1");
        diary.setUserName("tester");
        diary.setcDate("2026-12-16");
        diary.setTimeLine("09:00-12:00");
        diary.setLogType(1);
        diary.setDetail("第一篇");
        diary.setOptType(1);
        app.insertDiary(diary);
        // Querying by the user, date and time line just stored must give exactly that row, with
        // its detail intact.
        List<Diary> rows = app.queryDiaryByTime("tester", "2026-12-16", "09:00-12:00", "1", "3");
        assertEquals(1, rows.size());
        assertEquals("第一篇", rows.get(0).getDetail());
        assertNotNull(app.getSerialID());
    }

    /**
     * NATIVE mode makes the Canvas in show draw real pixels. The qualifiers fix a 360x640 dp
     * screen at xhdpi (2x), so the window is 720x1280 px.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void launcherShowsGuideOnceThenLoginScreen() throws Exception {
        // DiaryServer must be listening on the diary.host port before the login screen is built.
        StubServer.ensureStarted();
        DiaryApplication app = (DiaryApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launch intent, not from a literal. The assertion
        // below therefore fails if the manifest's launcher changes.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(LoginActivity.class, launcher);

        // setup runs create, start, resume and makes the window visible, so the decor view is laid
        // out before show measures it.
        Activity login = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the tasks posted to the main looper during setup, so the guide's visibility is
        // settled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager guide = login.findViewById(R.id.guide_viewpager);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(3, guide.getAdapter().getCount());
        show(login, guide, "start-guide");

        // Jumps straight to the last of the three pages (index 2) without animation. guide_btn is
        // looked up only after idle, so the page exists and the test expects the button to be
        // visible there.
        guide.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View start = guide.findViewById(R.id.guide_btn);
        assertTrue(start.isShown());
        start.performClick();
        // The guide does not disappear at once after the click. The clock moves 50 ms per pass for
        // up to 100 passes, so 5 s of simulated time at most, and stops early once the guide is
        // GONE.
        for (int i = 0; i < 100 && guide.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(View.GONE, guide.getVisibility());
        // The click must also have stored false. Because the default passed is true, a key that
        // was never written fails this check.
        assertFalse(app.getShare(DiaryConfig.FIRST_ENTRY, true));
        String texts = show(login, login.getWindow().getDecorView(), "start-screen");
        // The texts cover the whole decor view. With the guide gone, the login string must be
        // among the visible texts.
        assertTrue(texts, texts.contains(app.getString(R.string.login)));

        // A second launch in the same test reads the stored FIRST_ENTRY, so its guide must start
        // out GONE.
        Activity again = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.guide_viewpager).getVisibility());
    }

    /** Draws the activity's window to target/NAME.png and prints the texts shown inside root. */
    private static String show(Activity activity, View root, String name) throws Exception {
        // The whole window is drawn whatever root is. createBitmap throws IllegalArgumentException
        // if the decor view has not been laid out and its width or height is 0.
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        File png = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println(png.getPath() + ":" + texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Returning before the recursion drops the whole subtree of a hidden or off-screen view.
        // For example, the guide pager set GONE contributes none of its pages' texts.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The text wins over the hint. An empty field shows its hint, tagged with " (hint)",
            // for example " [Password (hint)]".
            if (text.length() > 0) texts.append(" [").append(text.getText()).append(']');
            else if (text.getHint() != null) texts.append(" [").append(text.getHint()).append(" (hint)]");
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the texts appear in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
