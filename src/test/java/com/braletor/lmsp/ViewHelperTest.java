/*
 * Checks ViewHelper.inject on two host activities. Events holds a field of every ResType and a
 * view for every event annotation, and Settings holds a preference field with bound click and
 * change methods. Each bound method writes its own name and arguments into the activity's calls
 * list. The tests drive the views with clicks, touches, keys, scrolls and selection changes, then
 * compare the lists. took filters out the frequent onScroll entries and clears the list between
 * steps, so each assertion sees only the calls since the one before.
 */
package com.braletor.lmsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.*;
import android.view.*;
import android.view.animation.Animation;
import android.widget.*;

import com.braletor.lmsp.android.common.ViewHelper;
import com.braletor.lmsp.android.view.ResType;
import com.braletor.lmsp.android.view.annotation.PreferenceInject;
import com.braletor.lmsp.android.view.annotation.ResInject;
import com.braletor.lmsp.android.view.annotation.event.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;
import java.util.concurrent.TimeUnit;

/** ViewHelper injects resources and preferences and binds the event annotations the app does not use. */
@RunWith(RobolectricTestRunner.class)
public class ViewHelperTest {

    /** A host screen with a view for each event; each call is written down with its arguments. */
    public static class Events extends Activity {
        /**
         * View ids set by hand; calls shows each view as "#" plus its id, for example "#13" for
         * the list.
         */
        static final int BUTTON = 11, FIELD = 12, LIST = 13, SPINNER = 14, SEEK = 15, SCROLL = 16, TABS = 17;
        static final int ROW = android.R.layout.simple_list_item_1;
        final List<String> calls = new ArrayList<String>();
        /**
         * Backs the spinner; it is cleared later so that the spinner has nothing left to select.
         */
        final List<String> rows = new ArrayList<String>(Arrays.asList("甲", "乙"));

        /**
         * inject fills each field by its ResType: for example Integer for Color, Float for
         * Dimension and CharSequence for Text.
         */
        @ResInject(id = R.anim.loading_refresh, type = ResType.Animation) Animation animation;
        @ResInject(id = android.R.bool.config_sendPackageName, type = ResType.Boolean) Boolean bool;
        @ResInject(id = com.renraro.seed.diary.R.color.font_gray, type = ResType.Color) Integer color;
        @ResInject(id = android.R.dimen.app_icon_size, type = ResType.Dimension) Float dimension;
        @ResInject(id = R.drawable.icon_default_tab, type = ResType.Drawable) Drawable drawable;
        @ResInject(id = com.android.internal.R.array.config_clockTickVibePattern, type = ResType.IntArray) int[] ints;
        @ResInject(id = android.R.integer.config_shortAnimTime, type = ResType.Integer) Integer integer;
        @ResInject(id = R.string.app_name, type = ResType.String) String string;
        @ResInject(id = android.R.array.phoneTypes, type = ResType.StringArray) String[] strings;
        @ResInject(id = R.string.app_name, type = ResType.Text) CharSequence text;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            add(root, new Button(this), BUTTON, 40);
            add(root, new EditText(this), FIELD, 40);
            // Thirty rows in a list 120 pixels tall, so the list can scroll; its onScroll reports
            // a total of 30.
            add(root, new ListView(this), LIST, 120).setAdapter(new ArrayAdapter<String>(this, ROW, Collections.nCopies(30, "行")));
            add(root, new Spinner(this), SPINNER, 40).setAdapter(new ArrayAdapter<String>(this, ROW, rows));
            add(root, new SeekBar(this), SEEK, 40);
            // A 400-pixel view inside a 40-pixel ScrollView gives it room to scroll.
            ScrollView scroll = add(root, new ScrollView(this), SCROLL, 40);
            TextView tall = new TextView(this);
            tall.setHeight(400);
            scroll.addView(tall);
            TabHost tabs = add(root, new TabHost(this), TABS, 40);
            // Both tabs use an empty content id, so only the tag changes.
            tabs.addTab(tabs.newTabSpec("一").setIndicator("一").setContent(android.R.id.empty));
            tabs.addTab(tabs.newTabSpec("二").setIndicator("二").setContent(android.R.id.empty));
            // inject runs on the root before it becomes the content view, so views are found by id
            // inside root.
            ViewHelper.inject(this, root);
            setContentView(root);
        }

        private static <V extends View> V add(LinearLayout root, V view, int id, int height) {
            view.setId(id);
            // Every view is 300 pixels wide, so touch's x of 150 lands in the middle of the seek
            // bar.
            root.addView(view, new LinearLayout.LayoutParams(300, height));
            return view;
        }

        private void call(Object... args) {
            // Stack frame 1 is the annotated method that called call, so its name begins each
            // entry, as in "touch #11 0".
            StringBuilder s = new StringBuilder(new Throwable().getStackTrace()[1].getMethodName());
            for (Object a : args) {
                s.append(' ').append(a instanceof View ? "#" + ((View) a).getId() : a);
            }
            calls.add(s.toString());
        }

        @OnLongClick(BUTTON) boolean longClick(View v) { call(v); return true; }
        /**
         * Returns false, leaving the touch unconsumed for the button's own handling.
         */
        @OnTouch(BUTTON) boolean touch(View v, MotionEvent e) { call(v, e.getAction()); return false; }
        @OnKey(FIELD) boolean key(View v, int keyCode, KeyEvent e) { call(v, keyCode); return true; }
        @OnFocusChange(FIELD) void focus(View v, boolean hasFocus) { call(v, hasFocus); }
        @OnItemLongClick(LIST) boolean itemLongClick(AdapterView<?> p, View v, int position, long id) { call(p, position, id); return true; }
        @OnScroll(LIST) void scroll(AbsListView v, int first, int visible, int total) { call(v, first, total); }
        @OnScrollStateChanged(LIST) void scrollState(AbsListView v, int state) { call(v, state); }
        @OnItemSelected(SPINNER) void selected(AdapterView<?> p, View v, int position, long id) { call(p, position); }
        @OnNothingSelected(SPINNER) void nothingSelected(AdapterView<?> p) { call(p); }
        @OnProgressChanged(SEEK) void progress(SeekBar s, int progress, boolean fromUser) { call(s, progress, fromUser); }
        @OnStartTrackingTouch(SEEK) void startTracking(SeekBar s) { call(s); }
        @OnStopTrackingTouch(SEEK) void stopTracking(SeekBar s) { call(s); }
        @OnScrollChanged(SCROLL) void scrollChanged() { call(); }
        @OnTabChange(TABS) void tabChanged(String tag) { call(tag); }
    }

    /** A preference screen: its preference injected, its click and change bound. */
    public static class Settings extends PreferenceActivity {
        final List<String> calls = new ArrayList<String>();
        @PreferenceInject("sound") CheckBoxPreference sound;

        @Override
        @SuppressWarnings("deprecation")
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
            CheckBoxPreference box = new CheckBoxPreference(this);
            box.setKey("sound");
            box.setTitle("声音");
            screen.addPreference(box);
            setPreferenceScreen(screen);
            // Binds against the preference list view, and preferences are found by key.
            ViewHelper.inject(this, getListView());
        }

        /**
         * Returning true accepts the change, so the box ends up checked.
         */
        @OnPreferenceChange("sound") boolean change(Preference p, Object value) { calls.add("change " + p.getKey() + " " + value); return true; }
        @OnPreferenceClick("sound") boolean click(Preference p) { calls.add("click " + p.getKey()); return true; }
    }

    @Test
    public void resourcesOfEveryTypeAreInjected() {
        Events a = Robolectric.buildActivity(Events.class).setup().get();
        assertTrue(a.animation.getDuration() > 0);
        assertEquals(a.getResources().getBoolean(android.R.bool.config_sendPackageName), a.bool);
        assertEquals(Integer.valueOf(0xFF777777), a.color);
        assertEquals(48f, a.dimension, 0f);
        assertEquals(R.drawable.icon_default_tab, shadowOf(a.drawable).getCreatedFromResId());
        assertTrue(a.ints.length > 0);
        // The injected array has to match the one read straight from the resources.
        assertArrayEquals(a.getResources().getIntArray(com.android.internal.R.array.config_clockTickVibePattern), a.ints);
        assertEquals(Integer.valueOf(200), a.integer);
        assertEquals("种子日记", a.string);
        assertEquals("种子日记", a.text.toString());
        assertEquals("Home", a.strings[0]);
    }

    @Test
    public void preferenceIsInjectedAndItsClickAndChangeCallTheMethods() {
        Settings s = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("声音", s.sound.getTitle());
        ShadowLooper.idleMainLooper();
        ListView list = s.getListView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The change handler runs before the click handler for the same tap.
        assertEquals(Arrays.asList("change sound true", "click sound"), s.calls);
        assertTrue(s.sound.isChecked());
    }

    @Test
    public void eachEventAnnotationCallsItsMethodWithTheListenersArguments() {
        Events a = Robolectric.buildActivity(Events.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The first layout reports onScroll with first row 0 and a total of 30.
        assertTrue(a.calls.contains("scroll #13 0 30"));
        // The spinner selects position 0 by itself when it is first laid out.
        assertEquals(Arrays.asList("selected #14 0"), took(a));

        touch(a.findViewById(Events.BUTTON), MotionEvent.ACTION_DOWN, 5);
        a.findViewById(Events.BUTTON).performLongClick();
        a.findViewById(Events.FIELD).requestFocus();
        a.findViewById(Events.FIELD).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        ListView list = a.findViewById(Events.LIST);
        // A finger is held on row 1 for a second of looper time, past the long-press delay, which
        // gives itemLongClick with position 1 and id 1.
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(1).getTop() + 5);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(1).getTop() + 5);
        assertEquals(Arrays.asList("touch #11 0", "longClick #11", "focus #12 true", "key #12 29", "itemLongClick #13 1 1"), took(a));
        touch(a.findViewById(Events.SEEK), MotionEvent.ACTION_DOWN, 20);
        touch(a.findViewById(Events.SEEK), MotionEvent.ACTION_UP, 20);
        // At x 150 of 300, the default maximum of 100 gives a progress of 50, reported from the
        // user between the start and the stop of tracking.
        assertEquals(Arrays.asList("startTracking #15", "progress #15 50 true", "stopTracking #15"), took(a));

        // A 200-pixel smooth scroll over 100 ms begins in scroll state 2, which is
        // SCROLL_STATE_FLING, and ends in 0, which is SCROLL_STATE_IDLE.
        list.smoothScrollBy(200, 100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("scrollState #13 2", a.calls.get(0));
        assertTrue(a.calls.get(1).startsWith("scroll #13 "));
        assertEquals("scrollState #13 0", a.calls.get(a.calls.size() - 1));
        a.calls.clear();

        a.findViewById(Events.SCROLL).scrollTo(0, 50);
        // what the next frame does after a scroll (Robolectric draws no frames)
        ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getViewTreeObserver(), "dispatchOnScrollChanged");
        ((TabHost) a.findViewById(Events.TABS)).setCurrentTabByTag("二");
        ((Spinner) a.findViewById(Events.SPINNER)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // With its rows gone, the spinner reports that nothing is selected after the next layout.
        a.rows.clear();
        ((ArrayAdapter<?>) ((Spinner) a.findViewById(Events.SPINNER)).getAdapter()).notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        // the spinner reports its selection again when it lays out the selected row
        assertEquals(Arrays.asList("scrollChanged", "tabChanged 二", "selected #14 1", "nothingSelected #14"),
                new ArrayList<String>(new LinkedHashSet<String>(took(a))));
    }

    /** A finger at x = 150 (the seek bar's middle) and the given y. */
    private static void touch(View v, int action, int y) {
        long t = SystemClock.uptimeMillis();
        // The down time and the event time are the same because each call sends a single event.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 150, y, 0));
    }

    /** The calls so far, less the list's onScroll that every layout pass reports; then starts afresh. */
    private static List<String> took(Events a) {
        List<String> calls = new ArrayList<String>(a.calls);
        // The trailing space matches only onScroll entries, so scrollState and scrollChanged are
        // kept.
        calls.removeIf(c -> c.startsWith("scroll "));
        a.calls.clear();
        return calls;
    }
}
