package com.garmelix.campusnetwork;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.garmelix.campusnetwork.server.PortalServer;
import com.garmelix.campusnetwork.ui.activity.LostAndFoundActivity;
import com.garmelix.campusnetwork.ui.activity.LostInfoActivity;
import com.garmelix.campusnetwork.ui.activity.MylsListActivity;
import com.garmelix.campusnetwork.ui.activity.PersonLSActivity;
import com.garmelix.campusnetwork.ui.activity.StartLostAndFoundActivity;
import com.garmelix.campusnetwork.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.PhotoPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LostTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Portal.server();
        app = RuntimeEnvironment.getApplication();
        Utils.saveString(app, "USERID", "1");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The device's media store, holding the pictures a test puts there. */
    public static class Media extends ContentProvider {
        /**
         * Static so addPhotos can fill it before Robolectric creates the provider; it must be set
         * before the picker queries.
         */
        static MatrixCursor images;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return images;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    static void picture(OutputStream out, int color) throws Exception {
        // A 120 by 90 solid-colour bitmap written as JPEG at quality 90 is enough for the app and
        // the picker to decode; the stream is closed here so callers need not.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** Takes one picture through the TakePhoto sheet and chooses one through the picker. */
    static void addPhotos(Activity form, int grid) throws Exception {
        ((GridView) form.findViewById(grid)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture goes to the URI the app put in EXTRA_OUTPUT, as a real camera would, and
        // only then is RESULT_OK delivered with no data intent.
        picture(form.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), Color.RED);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);

        File chosen = new File(form.getCacheDir(), "chosen.jpg");
        picture(new FileOutputStream(chosen), Color.BLUE);
        // One row whose DATA column holds the blue file's path is all the picker lists.
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        images.addRow(new Object[]{chosen.getPath()});
        Media.images = images;
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        ((GridView) form.findViewById(grid)).performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        // The picker row is found by the file path it shows, and its parent is the ListView that
        // takes the item click.
        ListView list = (ListView) Portal.withText(picker.getWindow().getDecorView(), chosen.getPath()).getParent();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Portal.withText(picker.getWindow().getDecorView(), "完成").performClick();
        // The picker's own result code and data are fed back to the form as the answer to its
        // request, which adds the second photo.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Two photos plus the trailing add cell make 3.
        assertEquals(3, ((GridView) form.findViewById(grid)).getAdapter().getCount());
    }

    @Test
    public void postNoticeWithPhotosThenSeeItInItsTabAndDetail() throws Exception {
        StartLostAndFoundActivity form = Robolectric.buildActivity(StartLostAndFoundActivity.class).setup().get();
        // The form checks the title first and the time after it, each press naming the first
        // missing value.
        form.findViewById(R.id.tv_startlf_swzl).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        Portal.type(form, R.id.et_startlf_title, "一串钥匙");
        Portal.type(form, R.id.et_startlf_xqms, "三把钥匙");
        form.findViewById(R.id.tv_startlf_swzl).performClick();
        assertEquals("请输入具体时间", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.et_startlf_losttime).performClick();
        AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) ((android.view.ViewGroup) shadowOf(time).getView()).getChildAt(0)).updateDate(2026, 11, 1);
        TimePicker clock = (TimePicker) ((android.view.ViewGroup) shadowOf(time).getView()).getChildAt(1);
        clock.setHour(9);
        clock.setMinute(30);
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is run so the work queued by the confirm button has written the
        // formatted time into the field.
        ShadowLooper.idleMainLooper();
        assertEquals("2026-12-01 09:30", ((TextView) form.findViewById(R.id.et_startlf_losttime)).getText().toString());
        Portal.type(form, R.id.et_startlf_address, "食堂");
        Portal.type(form, R.id.et_startlf_lxr, "张三");
        Portal.type(form, R.id.et_startlf_lxfs, "13800000000");
        addPhotos(form, R.id.gw_start_lf_photo);
        GridView added = form.findViewById(R.id.gw_start_lf_photo);
        // Child 1 holding a GlideDrawable means the photos have finished loading; child 2 is still
        // the add-picture icon.
        Portal.waitFor(() -> added.getChildCount() == 3 && ((ImageView) added.getChildAt(1)).getDrawable() instanceof GlideDrawable);
        Portal.settle();
        assertEquals(R.mipmap.icon_addpic, shadowOf(((ImageView) added.getChildAt(2)).getDrawable()).getCreatedFromResId());
        form.findViewById(R.id.tv_startlf_swzl).performClick();
        Portal.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());

        LostAndFoundActivity tabs = Robolectric.buildActivity(LostAndFoundActivity.class).setup().get();
        assertTrue(Portal.texts(tabs.findViewById(R.id.pst_lostandf)).startsWith("失物招领 | 寻物启事"));
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.vp_lostandf)).getAdapter();
        Portal.waitFor(() -> Portal.withText(pages.getItem(0).getView(), "失物招领:一串钥匙") != null);
        // The wanted tab's list has no rows, because the new notice was published as a found item.
        Portal.waitFor(() -> JobsTest.rows((ListView) pages.getItem(1).getView().findViewById(android.R.id.list)) == 0);
        Portal.click(Portal.withText(pages.getItem(0).getView(), "失物招领:一串钥匙"));
        // The detail launch is read from the application's shadow, not the tab activity's; FLAG 1
        // marks a found notice.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("FLAG", -1));
        LostInfoActivity info = Robolectric.buildActivity(LostInfoActivity.class, detail).setup().get();
        Portal.waitFor(() -> ((GridView) info.findViewById(R.id.gw_lostinfo)).getAdapter() != null);
        // The found notice's title bar uses this colour, which ties the detail's look to FLAG.
        assertEquals(Color.parseColor("#2670D2"), ((ColorDrawable) info.findViewById(R.id.tv_lostinfo_title).getBackground()).getColor());
        assertTrue(Portal.texts(info.getWindow().getDecorView()).contains("失物招领:一串钥匙 | 三把钥匙 | 捡到地点:食堂 | 捡到时间:2026-12-01 09:30 | 张三 | 13800000000"));
        GridView photos = info.findViewById(R.id.gw_lostinfo);
        // The detail grid holds just the two uploaded photos, with no add cell.
        assertEquals(2, photos.getAdapter().getCount());
        String photo = (String) photos.getAdapter().getItem(0);
        // Fetching the first photo's URL must return more than 100 characters, showing the image
        // was stored on the server and is served back.
        assertTrue(Portal.post(photo).length() > 100);
        photos.performItemClick(null, 1, 1);
        // Pressing the second photo opens the viewer at index 1.
        assertEquals(1, shadowOf(info).getNextStartedActivity().getIntExtra("current_item", -1));
        info.findViewById(R.id.tv_lostinfo_personcall).performClick();
        assertEquals("tel:13800000000", shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void myNoticesOfOneTypeAndSwipeDelete() throws Exception {
        String url = "http://www.campusnet.example/WebAPP/InteractManage.ashx";
        // Each row is user, type and title: user 1 has one found and one wanted notice, user 2 one
        // wanted notice.
        for (String[] notice : new String[][]{{"1", "1", "我捡到的伞"}, {"1", "0", "我丢的书"}, {"2", "0", "别人丢的书"}}) {
            Portal.post(url, "method", "LostPropertyAdd", "jsonStr", "{\"UserId\":\"" + notice[0] + "\",\"LostType\":\"" + notice[1]
                    + "\",\"Tittle\":\"" + notice[2] + "\",\"Content\":\"c\",\"Address\":\"a\",\"LostTime\":\"t\",\"ContactName\":\"n\",\"ContactPhone\":\"1\"}");
        }
        PersonLSActivity person = Robolectric.buildActivity(PersonLSActivity.class).setup().get();
        // The wanted-items row opens the user's list with FLAG 0.
        person.findViewById(R.id.rl_personls_xwqs).performClick();
        Intent found = shadowOf(person).getNextStartedActivity();
        assertEquals(0, found.getIntExtra("FLAG", -1));
        MylsListActivity mine = Robolectric.buildActivity(MylsListActivity.class, found).setup().get();
        RecyclerView recycler = mine.findViewById(R.id.recycler_myls_list);
        // Only user 1's wanted notice is listed: the found notice has the other type and the
        // second wanted notice belongs to user 2.
        Portal.waitFor(() -> recycler.getAdapter().getItemCount() == 1 && recycler.getChildCount() == 1);
        assertTrue(Portal.texts(recycler).startsWith("寻物启事:我丢的书"));
        Portal.swipeDelete(recycler, "寻物启事:我丢的书");
        Portal.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, recycler.getAdapter().getItemCount());
        // The server's list of type-0 notices still has the other user's notice after the delete.
        assertTrue(Portal.post(url, "method", "LostPropertyList", "lostType", "0", "istrue", "false", "pageIndex", "1", "pageSize", "10")
                .contains("别人丢的书"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // the list's header measures its text as on a phone, short enough to pull past
    public void failedPullsStopSpinningAndTheNextPullAsksTheSamePage() throws Exception {
        PortalServer server = Portal.server();
        // Eleven notices of each type give both tabs a first page of 10 and one more on the next
        // page.
        for (int i = 1; i <= 11; i++) {
            for (int type = 0; type <= 1; type++) {
                Portal.post("http://www.campusnet.example/WebAPP/InteractManage.ashx", "method", "LostPropertyAdd", "jsonStr",
                        "{\"UserId\":\"1\",\"LostType\":\"" + type + "\",\"Tittle\":\"启事" + i + "\",\"Content\":\"c\"}");
            }
        }
        LostAndFoundActivity tabs = Robolectric.buildActivity(LostAndFoundActivity.class).setup().get();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.vp_lostandf)).getAdapter();
        for (int page = 0; page < 2; page++) {
            PullToRefreshListView pull = pages.getItem(page).getView().findViewById(R.id.pull_refresh_list);
            Portal.waitFor(() -> JobsTest.rows(pull.getRefreshableView()) == 10);
            // The pull runs while the server is down and must end with the network error toast,
            // after which the list has to stop refreshing.
            Portal.whileDown(server, () -> Portal.pullList(pull, false), "网络异常");
            Portal.waitFor(() -> !pull.isRefreshing());
            Portal.whileDown(server, () -> Portal.pullList(pull, true), "网络异常");
            Portal.waitFor(() -> !pull.isRefreshing());
            // With the server back, the load-more pull brings the count to 11, so the failed pull
            // before it did not move on to a later page.
            Portal.pullList(pull, true);
            Portal.waitFor(() -> JobsTest.rows(pull.getRefreshableView()) == 11);
        }

        // FLAG 0 opens the user's wanted notices, 11 of them.
        MylsListActivity mine = Robolectric.buildActivity(MylsListActivity.class, new Intent(app, MylsListActivity.class).putExtra("FLAG", 0)).setup().get();
        RecyclerView recycler = mine.findViewById(R.id.recycler_myls_list);
        View layout = mine.findViewById(R.id.refresh_layout_myls_list);
        Portal.waitFor(() -> recycler.getAdapter().getItemCount() == 10);
        // The true pull loads more after a failure, reaching 11; the false one refreshes,
        // returning to the first page of 10.
        Portal.pullAfterFailure(server, layout, true, () -> recycler.getAdapter().getItemCount() == 11);
        Portal.pullAfterFailure(server, layout, false, () -> recycler.getAdapter().getItemCount() == 10);
    }
}
