/*
 * Puts USMRefreshListView and USMRefreshLocalListView into a bare activity with three rows and
 * pulls them with synthetic touch events. The header sits hidden above the rows with a negative
 * top padding equal to its height. A long enough pull sets that padding to zero and shows the
 * refreshing title, and onRefreshComplete hides the header again. The shared listener writes each
 * refresh, load-more and cancel callback into calls, and each test checks their order.
 */
package com.braletor.lmsp;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.braletor.lmsp.listview.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;

/** The pull-to-refresh lists, pulled with the finger (MotionEvents through dispatchTouchEvent). */
@RunWith(RobolectricTestRunner.class)
public class RefreshListTest {
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<String>();
    /**
     * Shared by both list types; each callback adds one word to calls.
     */
    private final USMListListener listener = new USMListListener() {
        public void onRefresh() { calls.add("refresh"); }
        public void onLoadMore() { calls.add("more"); }
        public void onCancel() { calls.add("cancel"); }
    };

    /** Shows the list with three rows and gives its header, hidden by a top padding of minus its height. */
    private USMRefreshHeader show(ListView list) {
        list.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, new String[] {"一", "二", "三"}));
        host.setContentView(list);
        // Idling the looper lets the list lay out; child 0 is the header that the list adds above
        // the rows.
        ShadowLooper.idleMainLooper();
        USMRefreshHeader header = (USMRefreshHeader) list.getChildAt(0);
        assertTrue(header.getPaddingTop() < 0);
        return header;
    }

    /** A finger goes down at y = from, moves in two steps to y = to and lifts there. */
    private static void drag(ListView list, int from, int to) {
        // All four events share the down time t and are spaced 10 ms apart.
        long t = SystemClock.uptimeMillis();
        // The first move covers a tenth of the distance; for a drag from 300 to 200, ys is 300,
        // 290, 200, 200, and the finger lifts where the last move ended.
        int[] ys = {from, from + (to - from) / 10, to, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 50, ys[i], 0));
        }
        // Runs whatever the list posted on release, such as header animations or callbacks.
        ShadowLooper.idleMainLooper();
    }

    private static String text(ListView list, int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    @Test
    public void pullingDownRefreshesAndPullingUpAtTheBottomLoadsMore() {
        USMRefreshListView list = new USMRefreshListView(host);
        list.setListener(listener);
        list.setLoadable(true);
        USMRefreshHeader head = show(list);
        // The header height is read back from its hiding padding.
        int height = -head.getPaddingTop();
        // Dragging 30 pixels past three header heights starts a refresh.
        drag(list, 10, 10 + 3 * height + 30);
        assertEquals("正在刷新...", text(list, R.id.refreshing_header_htv_title));
        assertEquals(0, head.getPaddingTop());
        assertEquals(View.VISIBLE, list.findViewById(R.id.refreshing_header_iv_cancel).getVisibility());
        // A tap on the cancel icon adds "cancel" before the refresh is completed.
        list.findViewById(R.id.refreshing_header_iv_cancel).performClick();
        list.onRefreshComplete();
        assertEquals(-height, head.getPaddingTop());
        assertEquals("下拉刷新", text(list, R.id.refreshing_header_htv_title));

        // An upward drag over the three short rows counts as pulling up at the bottom, so it loads
        // more and hides the hint text.
        drag(list, 300, 200);
        assertEquals(View.INVISIBLE, list.findViewById(R.id.xlistview_footer_hint_textview).getVisibility());
        // Completing the load brings back the hint after the looper runs.
        list.onLoadComplete();
        ShadowLooper.idleMainLooper();
        assertEquals("加载更多", text(list, R.id.xlistview_footer_hint_textview));
        drag(list, 300, 200);
        // Once everything is loaded, the hint changes to the all-loaded text.
        list.onLoadAllComplete();
        ShadowLooper.idleMainLooper();
        assertEquals("已加载全部", text(list, R.id.xlistview_footer_hint_textview));
        // Two upward drags give two "more" entries, one before onLoadComplete and one before
        // onLoadAllComplete.
        assertEquals(Arrays.asList("refresh", "cancel", "more", "more"), calls);
    }

    @Test
    public void theLocalListRefreshesTheSameWay() {
        USMRefreshLocalListView list = new USMRefreshLocalListView(host);
        list.setListener(listener);
        USMRefreshHeader head = show(list);
        int height = -head.getPaddingTop();
        // The local list is not set loadable here; only its header refresh is checked.
        drag(list, 10, 10 + 3 * height + 30);
        assertEquals("正在刷新...", text(list, R.id.refreshing_header_htv_title));
        list.onRefreshComplete();
        assertEquals(-height, head.getPaddingTop());
        assertEquals(Arrays.asList("refresh"), calls);
    }

    @Test
    public void shortPullsAllLoadedAndNoCancelChangeNothing() {
        USMRefreshListView list = new USMRefreshListView(host);
        list.setListener(listener);
        list.setLoadable(true);
        list.setCancelable(false);
        USMRefreshHeader head = show(list);
        int height = -head.getPaddingTop();
        // released before three header heights: the header hides again
        drag(list, 10, 10 + 3 * height - 30);
        assertEquals("下拉刷新", text(list, R.id.refreshing_header_htv_title));
        assertEquals(-height, head.getPaddingTop());
        // refreshing without the cancel icon; it does not cancel
        drag(list, 10, 10 + 3 * height + 30);
        assertEquals(View.GONE, list.findViewById(R.id.refreshing_header_iv_cancel).getVisibility());
        // With cancel turned off, the tap on the cancel icon adds nothing to calls.
        list.findViewById(R.id.refreshing_header_iv_cancel).performClick();
        // once all is loaded, pulling up loads no more
        list.onLoadAllComplete();
        drag(list, 300, 200);
        // Only the long pull reached the listener; the short pull, the cancel tap and the drag
        // after all was loaded added nothing.
        assertEquals(Arrays.asList("refresh"), calls);
    }
}
