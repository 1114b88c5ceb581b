/*
 * Exercises the second-hand market screens under Robolectric against the test portal server. The
 * first test walks the publish form through each required field, then follows the new item into
 * the market list, its detail screen and the dial action. The second seeds items straight through
 * the server API, then checks paging and swipe-to-delete on the user's own list. setUp must run
 * first: it resets the server and marks user 1 as signed in.
 */
package com.garmelix.campusnetwork;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.garmelix.campusnetwork.ui.activity.IreleaseActivity;
import com.garmelix.campusnetwork.ui.activity.ProductDetailActivity;
import com.garmelix.campusnetwork.ui.activity.RelaseProductActivity;
import com.garmelix.campusnetwork.ui.activity.SecondMarketActivity;
import com.garmelix.campusnetwork.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketTest {
    /**
     * The market endpoint; the paging test posts SecondaryMarketAdd forms here to create items
     * without going through the publish form.
     */
    private static final String URL = "http://www.campusnet.example/WebAPP/FreeSpaceManage.ashx";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resets the shared server's data and FileProvider's cached roots, so it has to run before
        // any activity is built.
        Portal.server();
        app = RuntimeEnvironment.getApplication();
        // Items posted with UserId 1 are the signed-in user's own; the item posted under UserId 2
        // is not.
        Utils.saveString(app, "USERID", "1");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void publishChecksFieldsThenItemShowsInListAndDetail() throws Exception {
        RelaseProductActivity form = Robolectric.buildActivity(RelaseProductActivity.class).setup().get();
        int[] fields = {R.id.et_release_product_title, R.id.et_release_product_ms, R.id.et_release_product_cprice, R.id.et_release_product_lxfs};
        String[] toasts = {"请输入标题", "请输入产品详情描述", "请输入价格", "请输入联系方式"};
        String[] values = {"自行车", "九成新", "120", "13600000000"};
        // Each press of send while field i is still empty must show that field's prompt, which
        // fixes the check order: title, description, current price, contact. The field is filled
        // only after its prompt appears.
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.tv_release_product_send).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            Portal.type(form, fields[i], values[i]);
        }
        form.findViewById(R.id.tv_release_product_send).performClick();
        assertEquals("请输入发布时间", ShadowToast.getTextOfLatestToast());
        // The publish time comes from a dialog. Idling the main looper lets the positive button's
        // callback write the text, which must then look like yyyy-MM-dd HH:mm.
        form.findViewById(R.id.tv_release_product_fbsj).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) form.findViewById(R.id.tv_release_product_fbsj)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        form.findViewById(R.id.tv_release_product_send).performClick();
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
        Portal.type(form, R.id.et_release_product_fbdd, "南门");
        form.findViewById(R.id.tv_release_product_send).performClick();
        assertEquals("请输入发布人", ShadowToast.getTextOfLatestToast());
        Portal.type(form, R.id.et_release_product_fbr, "张三");
        // No prompt is checked before the original price is typed. The 300 entered here is what
        // the detail screen later shows struck through.
        Portal.type(form, R.id.et_release_product_pprice, "300");
        LostTest.addPhotos(form, R.id.gw_release_product_photo);
        form.findViewById(R.id.tv_release_product_send).performClick();
        // waitFor keeps pumping the main looper until the upload's success toast shows, after
        // which the form has finished.
        Portal.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());

        SecondMarketActivity market = Robolectric.buildActivity(SecondMarketActivity.class).setup().get();
        ListView list = market.findViewById(R.id.lv_secondmarket);
        Portal.waitFor(() -> Portal.withText(list, "自行车") != null);
        Portal.click(Portal.withText(list, "自行车"));
        // Clicking the row only records the started intent, so the detail screen is built from
        // that intent by hand.
        Intent detailIntent = shadowOf(market).getNextStartedActivity();
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, detailIntent).setup().get();
        TextView prime = detail.findViewById(R.id.tv_product_detail_primeprice);
        Portal.waitFor(() -> "¥300".equals(prime.getText().toString()));
        assertTrue((prime.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // texts joins visible texts and empty-field hints with " | " in layout order. "时间:20"
        // matches only the century of the chosen year.
        assertTrue(Portal.texts(detail.getWindow().getDecorView()).contains("自行车 | ¥120 | ¥300 | 九成新 | 地点:南门 | 时间:20"));
        // texts trims the trailing space, so the last separator ends the string as "|".
        assertTrue(Portal.texts(detail.getWindow().getDecorView()).endsWith("联系人:张三 |"));
        ConvenientBanner banner = detail.findViewById(R.id.cb_product_detail);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, ((android.support.v4.view.ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        detail.findViewById(R.id.iv_product_detail_tell).performClick();
        assertEquals("tel:13600000000", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void myItemsPageWithoutRepeatsAndSwipeDelete() throws Exception {
        // Twelve of the user's own items plus one from another user, all created through the API.
        for (int i = 1; i <= 12; i++) {
            Portal.post(URL, "method", "SecondaryMarketAdd", "jsonStr", "{\"UserId\":\"1\",\"Name\":\"书" + i + "\",\"CurrentPrice\":\"5\"}");
        }
        Portal.post(URL, "method", "SecondaryMarketAdd", "jsonStr", "{\"UserId\":\"2\",\"Name\":\"别人的书\",\"CurrentPrice\":\"5\"}");
        IreleaseActivity mine = Robolectric.buildActivity(IreleaseActivity.class).setup().get();
        RecyclerView recycler = mine.findViewById(R.id.recycler_i_release);
        // The first load stops at 10 rows, so with 12 own items a second page has to exist.
        Portal.waitFor(() -> recycler.getAdapter().getItemCount() == 10);
        // Pulling up loads the next page. Reaching exactly 12 means no rows were repeated and the
        // other user's item was left out.
        Portal.pull(mine.findViewById(R.id.refresh_irelease), true);
        Portal.waitFor(() -> recycler.getAdapter().getItemCount() == 12);
        // withText only searches attached child views, so the row has to be scrolled into the
        // laid-out range first.
        recycler.scrollToPosition(0);
        Portal.waitFor(() -> Portal.withText(recycler, "书12") != null);
        Portal.swipeDelete(recycler, "书12");
        Portal.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, recycler.getAdapter().getItemCount());

        SecondMarketActivity market = Robolectric.buildActivity(SecondMarketActivity.class).setup().get();
        ListView list = market.findViewById(R.id.lv_secondmarket);
        // Waiting for the other user's item ensures the list has loaded before the deleted item is
        // checked as absent.
        Portal.waitFor(() -> Portal.withText(list, "别人的书") != null);
        assertNull(Portal.withText(list, "书12"));
    }
}
