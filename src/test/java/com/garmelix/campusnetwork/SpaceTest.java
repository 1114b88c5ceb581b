/*
 * Drives the campus space screens under Robolectric against the portal server from
 * Portal.server(), first through a full post, comment, reply and delete exchange between two
 * users, then through paging and failed pulls on the shared feed and on the user's own list. Users
 * are switched with as(), which rewrites the stored user id and nickname that later screens read
 * back. Server data carries over between steps of one test, so user 2 sees user 1's post and each
 * later step depends on the earlier ones. feed() and reply() rely on the started intent still
 * being pending on the activity that was clicked.
 */
package com.garmelix.campusnetwork;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.garmelix.campusnetwork.adapter.SpaceListAdapter;
import com.garmelix.campusnetwork.bean.CampusSpaceListBean;
import com.garmelix.campusnetwork.server.PortalServer;
import com.garmelix.campusnetwork.ui.activity.AddTalkActivity;
import com.garmelix.campusnetwork.ui.activity.CampusSpaceActivity;
import com.garmelix.campusnetwork.ui.activity.CampusSpaceDetailActivity;
import com.garmelix.campusnetwork.ui.activity.MessageInfoActivity;
import com.garmelix.campusnetwork.ui.activity.MySpaceActivity;
import com.garmelix.campusnetwork.ui.activity.ReplyCommentActivity;
import com.garmelix.campusnetwork.utils.Utils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpaceTest {
    /**
     * Application context used both as the preference store for Utils and for granting
     * permissions.
     */
    private Application app;
    /**
     * Kept so the paging test can hand the server to Portal.pullAfterFailure together with each
     * pull.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = Portal.server();
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen starts, since the first test adds photos to a post and the
        // camera and storage permissions would otherwise be missing.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Only the two preference values change; feed() reads NICKNAME back from the same store to
     * know what the header must show.
     */
    private void as(String userid, String nickname) {
        Utils.saveString(app, "USERID", userid);
        Utils.saveString(app, "NICKNAME", nickname);
    }

    /** The feed once its first page has arrived (the header then names the user). */
    private CampusSpaceActivity feed() {
        // setup() runs create, start and resume before the wait begins.
        CampusSpaceActivity feed = Robolectric.buildActivity(CampusSpaceActivity.class).setup().get();
        String name = Utils.getString(app, "NICKNAME");
        // The wait ends when any view shows the nickname saved by as(), so as() must be called
        // before feed() for the intended user.
        Portal.waitFor(() -> Portal.withText(feed.getWindow().getDecorView(), name) != null);
        return feed;
    }

    /** Opens the reply screen that the click started, types and sends. */
    private static void reply(Activity from, String text) {
        // The intent is taken from the activity the click was made on; if that click started
        // nothing, getNextStartedActivity gives null and building the screen fails.
        ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Sending once with the box still empty checks the empty-comment toast before any text is
        // typed.
        reply.findViewById(R.id.tv_reply_send).performClick();
        assertEquals("评论不可为空", ShadowToast.getTextOfLatestToast());
        Portal.type(reply, R.id.et_reply_comment, text);
        reply.findViewById(R.id.tv_reply_send).performClick();
        Portal.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reply.isFinishing());
    }

    /**
     * The latest dialog must be a support AlertDialog or the cast fails; idling the main looper
     * afterwards runs the work the positive click posted.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void postCommentReplyAndDeleteBetweenTwoUsers() throws Exception {
        // User 1 posts; the send press before typing checks the empty-content toast.
        as("1", "张三");
        AddTalkActivity add = Robolectric.buildActivity(AddTalkActivity.class).setup().get();
        add.findViewById(R.id.tv_addtalk_send).performClick();
        assertEquals("内容不可为空", ShadowToast.getTextOfLatestToast());
        Portal.type(add, R.id.et_addtalk_content, "图书馆的猫");
        // The photos added here show up later as a 2-item grid in the feed row, which the
        // assertion on the post row checks.
        LostTest.addPhotos(add, R.id.gw_addtalk_photo);
        add.findViewById(R.id.tv_addtalk_send).performClick();
        Portal.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.isFinishing());

        as("2", "李四");
        CampusSpaceActivity feedB = feed();
        Portal.waitFor(() -> Portal.withText(feedB.getWindow().getDecorView(), "图书馆的猫") != null);
        assertTrue(Portal.texts(feedB.getWindow().getDecorView()).contains("李四 | 张三 | 图书馆的猫"));
        // Child 0 is the header that names the user, so child 1 is the newest post.
        View postRow = ((RecyclerView) feedB.findViewById(R.id.rcl_campus_space)).getChildAt(1);
        assertEquals(2, ((android.widget.GridView) postRow.findViewById(R.id.gw_lv_space)).getAdapter().getCount());
        // The delete control stays hidden because user 2 is not the one who posted.
        assertEquals(View.GONE, postRow.findViewById(R.id.tv_lv_space_delete).getVisibility());
        postRow.findViewById(R.id.iv_lv_space_comment).performClick();
        reply(feedB, "好可爱");

        as("1", "张三");
        CampusSpaceActivity feedA = feed();
        // Back as user 1: the comment from user 2 gives exactly one new-message notice and also
        // appears inline under the post.
        Portal.waitFor(() -> Portal.withText(feedA.getWindow().getDecorView(), "1条新消息") != null);
        Portal.waitFor(() -> Portal.withText(feedA.getWindow().getDecorView(), "李四: 好可爱") != null);
        feedA.findViewById(R.id.rl_campusspace_head_message).performClick();
        MessageInfoActivity messages = Robolectric.buildActivity(MessageInfoActivity.class, shadowOf(feedA).getNextStartedActivity()).setup().get();
        Portal.waitFor(() -> Portal.withText(messages.findViewById(R.id.lv_messageinfo), "好可爱") != null);
        // Clicking the message entry starts the post detail screen, whose intent is read from the
        // message screen.
        Portal.click(Portal.withText(messages.findViewById(R.id.lv_messageinfo), "好可爱"));
        Intent detailIntent = shadowOf(messages).getNextStartedActivity();
        CampusSpaceDetailActivity detail = Robolectric.buildActivity(CampusSpaceDetailActivity.class, detailIntent).setup().get();
        ListView comments = detail.findViewById(R.id.lv_spacedetail_conment);
        Portal.waitFor(() -> Portal.withText(comments, "好可爱") != null);
        // Clicking a comment in the detail list opens a reply to that comment's author.
        Portal.click(Portal.withText(comments, "好可爱"));
        reply(detail, "谢谢");
        CampusSpaceActivity feedAgain = feed();
        Portal.waitFor(() -> Portal.withText(feedAgain.getWindow().getDecorView(), "张三 回复 李四: 谢谢") != null);
        // After the message was opened and replied to, the notice no longer shows.
        assertNull(Portal.withText(feedAgain.getWindow().getDecorView(), "1条新消息"));

        as("2", "李四");
        CampusSpaceActivity feedB2 = feed();
        // User 2 now gets one notice, for user 1's reply.
        Portal.waitFor(() -> Portal.withText(feedB2.getWindow().getDecorView(), "1条新消息") != null);
        ListView inline = ((RecyclerView) feedB2.findViewById(R.id.rcl_campus_space)).getChildAt(1).findViewById(R.id.lv_lv_space_conment);
        // Two inline rows: user 2's comment and user 1's reply.
        Portal.waitFor(() -> inline.getChildCount() == 2);
        // The long-click listener is called directly at position 0, user 2's own comment, which
        // brings up the delete dialog.
        inline.getOnItemLongClickListener().onItemLongClick(inline, inline.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete).performClick();
        Portal.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, inline.getAdapter().getCount());

        as("1", "张三");
        MySpaceActivity mine = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
        Portal.waitFor(() -> Portal.withText(mine.getWindow().getDecorView(), "图书馆的猫") != null);
        // Settling and clearing toasts first makes the wait below need a new delete toast instead
        // of matching the one left from the comment deletion.
        Portal.settle();
        ShadowToast.reset();
        Portal.withText(mine.getWindow().getDecorView(), "删除").performClick();
        confirm();
        Portal.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // One item remains once the only post is gone, leaving the row list with just the header.
        assertEquals(1, ((RecyclerView) mine.findViewById(R.id.rcl_campus_space)).getAdapter().getItemCount());
        assertNull(Portal.withText(feed().getWindow().getDecorView(), "图书馆的猫"));
    }

    @Test
    public void feedsEndFailedPullsAndPageOnWithoutRepeats() throws Exception {
        as("1", "张三");
        // Twenty-one posts give two full pages of 10 and a third page of 1.
        for (int i = 1; i <= 21; i++) {
            Portal.post("http://www.campusnet.example/WebAPP/FreeSpaceManage.ashx", "method", "FreeSpaceAdd", "jsonStr",
                    "{\"UserId\":\"1\",\"Content\":\"动态" + i + "\"}");
        }
        ActivityController<CampusSpaceActivity> controller = Robolectric.buildActivity(CampusSpaceActivity.class).setup();
        RecyclerView rows = controller.get().findViewById(R.id.rcl_campus_space);
        View refresh = controller.get().findViewById(R.id.refreshLayout_space);
        // 11 rows is the header plus the first 10 posts.
        Portal.waitFor(() -> rows.getAdapter().getItemCount() == 11);
        Portal.settle();
        // The true flag is the paging pull: after a failed try the count grows from 11 to 21, the
        // header plus two pages.
        Portal.pullAfterFailure(server, refresh, true, () -> rows.getAdapter().getItemCount() == 21);
        // back from another screen: the 20 come again as one page, and the next page follows them
        controller.pause().resume();
        Portal.settle();
        Portal.pull(refresh, true);
        // 22 is the header plus all 21 posts, so the reload on resume and the next page repeat no
        // post.
        Portal.waitFor(() -> rows.getAdapter().getItemCount() == 22);
        Portal.settle();
        assertEquals(22, rows.getAdapter().getItemCount());
        // The false flag is the refresh pull, which after a failure falls back to the header plus
        // the first page, 11 rows.
        Portal.pullAfterFailure(server, refresh, false, () -> rows.getAdapter().getItemCount() == 11);

        // The user's own list pages the same way; its refresh layout has a different id than the
        // feed's.
        MySpaceActivity mine = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
        RecyclerView mineRows = mine.findViewById(R.id.rcl_campus_space);
        View mineRefresh = mine.findViewById(R.id.refreshLayout);
        Portal.waitFor(() -> mineRows.getAdapter().getItemCount() == 11);
        Portal.settle();
        Portal.pullAfterFailure(server, mineRefresh, true, () -> mineRows.getAdapter().getItemCount() == 21);
        Portal.pullAfterFailure(server, mineRefresh, false, () -> mineRows.getAdapter().getItemCount() == 11);
        mine.findViewById(R.id.iv_campusspace_add).performClick();
        assertEquals(AddTalkActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        // the list-view adapter for the same rows binds the post text
        ArrayList<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity> posts = new ArrayList<>();
        // Built from JSON with empty attachment and comment lists so the row binds only text.
        posts.add(new Gson().fromJson("{\"UserName\":\"张三\",\"Content\":\"动态1\",\"AttachmentsList\":[],\"FreeSpaceCommentList\":[]}",
                CampusSpaceListBean.DataListEntity.FreeSpaceListEntity.class));
        // A null convertView makes the adapter build a new row inside the FrameLayout parent.
        View row = new SpaceListAdapter(mine, posts).getView(0, null, new FrameLayout(mine));
        assertTrue(Portal.texts(row).contains("动态1"));
    }
}
