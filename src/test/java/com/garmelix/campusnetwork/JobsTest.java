/*
 * Robolectric tests of the part-time job screens, each run against the server returned by
 * Portal.server(): paging the public job list and opening a job's detail page with its dial
 * button, checking the publish form's fields one by one before posting, and the user's own job
 * list with paging after a failed pull and swipe-to-delete. setUp saves USERID "1", so jobs added
 * with user "1" count as the current user's and jobs with "2" as someone else's. Jobs are seeded
 * straight through Portal.post before the activity is built, so each screen starts from a known
 * count of rows.
 */
package com.garmelix.campusnetwork;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garmelix.campusnetwork.server.PortalServer;
import com.garmelix.campusnetwork.ui.activity.MyJobListActivity;
import com.garmelix.campusnetwork.ui.activity.PartJobInfoActivity;
import com.garmelix.campusnetwork.ui.activity.PartTimeJobActivity;
import com.garmelix.campusnetwork.ui.activity.StartPartJobActivity;
import com.garmelix.campusnetwork.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private static final String URL = "http://www.campusnet.example/WebAPP/InteractManage.ashx";
    private Context context;
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = Portal.server();
        context = RuntimeEnvironment.getApplication();
        // The id saved here decides which seeded jobs the "my jobs" screen treats as the user's
        // own.
        Utils.saveString(context, "USERID", "1");
    }

    private static void addJob(String userId, String title) throws Exception {
        // Every seeded job carries the same price, headcount, time, contact and place, so the
        // detail page's text can be checked in full with only the title changing.
        Portal.post(URL, "method", "PartTimeJobAdd", "jsonStr", "{\"Title\":\"" + title + "\",\"Price\":\"100元/天\",\"Account\":\"3\",\"Sex\":\"不限\","
                + "\"WorkingTime\":\"周末\",\"ContactName\":\"王老师\",\"ContactPhone\":\"13900000000\",\"UserId\":\"" + userId + "\","
                + "\"Description\":\"整理图书\",\"Address\":\"图书馆\"}");
    }

    private static ListView list(PartTimeJobActivity jobs) {
        return ((PullToRefreshListView) jobs.findViewById(R.id.pull_refresh_partjob)).getRefreshableView();
    }

    /** Rows of the app's own adapter (the pull-to-refresh list adds its header and footer). */
    static int rows(ListView list) {
        // The pull-to-refresh list wraps the app's adapter in a HeaderViewListAdapter, so the
        // wrapped adapter's count is the number of job rows without the header and footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static PullToRefreshBase.OnRefreshListener2 pull(PartTimeJobActivity jobs) throws Exception {
        // The listener is read by reflection from the private field of PullToRefreshBase, so a
        // test can call the pull-up and pull-down callbacks directly instead of faking drag
        // gestures.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        return (PullToRefreshBase.OnRefreshListener2) listener.get(jobs.findViewById(R.id.pull_refresh_partjob));
    }

    @Test
    public void listPagesAndOpensDetailThatDials() throws Exception {
        // Twelve jobs give a full first page of 10 and a second page holding the remaining 2.
        for (int i = 1; i <= 12; i++) {
            addJob("2", "岗位" + i);
        }
        PartTimeJobActivity jobs = Robolectric.buildActivity(PartTimeJobActivity.class).setup().get();
        Portal.waitFor(() -> rows(list(jobs)) == 10);
        Portal.settle();
        // A pull-up adds the next page, taking the rows from 10 to 12; the pull-down after it
        // starts again from the first page, back to 10.
        pull(jobs).onPullUpToRefresh(null);
        Portal.waitFor(() -> rows(list(jobs)) == 12);
        pull(jobs).onPullDownToRefresh(null);
        Portal.waitFor(() -> rows(list(jobs)) == 10);

        // Position 0 is the list's header, so position 1 is the first job row; the detail page
        // showing the twelfth title shows the newest job is listed first.
        list(jobs).performItemClick(null, 1, 1);
        Intent detail = shadowOf(jobs).getNextStartedActivity();
        assertEquals(PartJobInfoActivity.class.getName(), detail.getComponent().getClassName());
        PartJobInfoActivity info = Robolectric.buildActivity(PartJobInfoActivity.class, detail).setup().get();
        Portal.waitFor(() -> "岗位12".equals(((TextView) info.findViewById(R.id.tv_jobinfo_zw)).getText().toString()));
        // The expected strings show Portal.texts joining the page's texts with " | "; only the
        // start of the publish date's year is fixed here, the rest of the date varying with when
        // the test runs.
        assertTrue(Portal.texts((android.view.View) info.findViewById(R.id.tv_jobinfo_zw).getParent()).startsWith("岗位12 | 人数:3 | 发布日期:20"));
        assertTrue(Portal.texts((android.view.View) info.findViewById(R.id.tv_jobinfo_zw).getParent())
                .endsWith("周末 | 100元/天 | 整理图书 | 不限 | 图书馆 | 王老师 | 13900000000 |"));
        // Pressing the contact field has to open the dialler with the seeded phone number, not
        // place a call.
        info.findViewById(R.id.tv_jobinfo_lxfs).performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());
    }

    @Test
    public void postChecksEachFieldInOrderThenPublishes() {
        StartPartJobActivity start = Robolectric.buildActivity(StartPartJobActivity.class).setup().get();
        int[] fields = {R.id.et_startjob_zwmc, R.id.et_startjob_zwms, R.id.et_startjob_gzsj, R.id.et_startjob_rs,
                R.id.et_startjob_xzbz, R.id.et_startjob_gzdd, R.id.et_startjob_lxr, R.id.et_startjob_lxfs};
        String[] toasts = {"请输入职位名称", "请输入职位描述", "请输入工作时间", "请输入人数", "请输入薪资标准", "请输入工作地点", "请输入联系人", "请输入联系方式"};
        // The headcount value "x" fills the field but is not a number, which the extra submit
        // after the loop relies on to reach the content check.
        String[] values = {"家教", "初中数学", "周六上午", "x", "80元/时", "东区", "李同学", "13700000000"};
        // At step i the fields before i are already filled, so each press of the submit button
        // must name field i as the first empty one; the loop therefore also proves the order of
        // the checks.
        for (int i = 0; i < fields.length; i++) {
            start.findViewById(R.id.tv_startjob_enter).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            Portal.type(start, fields[i], values[i]);
        }
        start.findViewById(R.id.tv_startjob_enter).performClick();
        Portal.waitFor(() -> "输入内容不符合条件".equals(ShadowToast.getTextOfLatestToast()));
        // Replacing the headcount with "2" and choosing the female option makes the form valid, so
        // the next submit publishes and the form closes.
        Portal.type(start, R.id.et_startjob_rs, "2");
        start.findViewById(R.id.rb_startjob_nv).performClick();
        start.findViewById(R.id.tv_startjob_enter).performClick();
        Portal.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(start.isFinishing());

        PartTimeJobActivity jobs = Robolectric.buildActivity(PartTimeJobActivity.class).setup().get();
        // The job list then holds exactly the one job just published, starting with its title.
        Portal.waitFor(() -> rows(list(jobs)) == 1);
        assertTrue(Portal.texts(list(jobs)).startsWith("家教"));
    }

    @Test
    public void myJobsListsOwnPagesAfterAFailureAndSwipeDeletes() throws Exception {
        // Eleven own jobs give a first page of 10 and one more on the second page; the twelfth job
        // belongs to user 2 and must never appear in this list.
        for (int i = 1; i <= 11; i++) {
            addJob("1", "我的岗位" + i);
        }
        addJob("2", "别人的岗位");
        MyJobListActivity mine = Robolectric.buildActivity(MyJobListActivity.class).setup().get();
        RecyclerView recycler = mine.findViewById(R.id.recycler_myjob);
        Portal.waitFor(() -> recycler.getAdapter().getItemCount() == 10 && recycler.getChildCount() > 0);
        // The newest own job comes first, and tapping it opens the same detail screen the public
        // list uses.
        assertTrue(Portal.texts(recycler).startsWith("我的岗位11"));
        Portal.click(Portal.withText(recycler, "我的岗位11"));
        assertEquals(PartJobInfoActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        // The boolean true asks for the pull that loads more, as the expected count of 11 shows.
        Portal.pullAfterFailure(server, mine.findViewById(R.id.refresh_layout_myjob), true, () -> recycler.getAdapter().getItemCount() == 11);

        // The list is scrolled back to the top so the newest row is laid out again before it is
        // swiped.
        recycler.scrollToPosition(0);
        Portal.waitFor(() -> Portal.withText(recycler, "我的岗位11") != null);
        Portal.swipeDelete(recycler, "我的岗位11");
        Portal.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The deleted job is gone from the adapter at once, leaving 10.
        assertEquals(10, recycler.getAdapter().getItemCount());
        PartTimeJobActivity jobs = Robolectric.buildActivity(PartTimeJobActivity.class).setup().get();
        Portal.waitFor(() -> rows(list(jobs)) == 10);
        // On the public list user 2's job, the newest left, now comes first and the deleted title
        // is absent; the trailing " | " makes the check match the whole title.
        assertTrue(Portal.texts(list(jobs)).startsWith("别人的岗位 | "));
        assertFalse(Portal.texts(list(jobs)).contains("我的岗位11 | "));
    }
}
