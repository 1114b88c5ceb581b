/*
 * Tests profile editing, password change, avatar upload, the update check and logout, each against
 * the local PortalServer. setUp resets the server, signs in user 1, stores the logout address and
 * grants the camera and storage permissions. The save helper replays the result round trip between
 * the edit screen and the save screen by hand, because Robolectric only records started
 * activities. Values are then read back through fresh screens or direct posts, which shows that
 * each change reached the server.
 */
package com.garmelix.campusnetwork;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.garmelix.campusnetwork.server.PortalServer;
import com.garmelix.campusnetwork.ui.activity.EditDataActivity;
import com.garmelix.campusnetwork.ui.activity.HeadPhotoActivity;
import com.garmelix.campusnetwork.ui.activity.LoginActivity;
import com.garmelix.campusnetwork.ui.activity.PersonalCenterActivity;
import com.garmelix.campusnetwork.ui.activity.SaveDataActivity;
import com.garmelix.campusnetwork.utils.Utils;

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
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    /**
     * Kept so tests can take the server down, choose the offered apk version and inspect the
     * request paths it has received.
     */
    private PortalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Portal.server();
        app = RuntimeEnvironment.getApplication();
        Utils.saveString(app, "USERID", "1");
        // The stored logout address; the exit test waits for the server to receive a request for
        // its path.
        Utils.saveString(app, "CITYHOT_EXIT", "http://www.campusnet.example/drcom/logout.php");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens SaveDataActivity as the row started it, saves the text, and hands the result back. */
    private static void save(EditDataActivity edit, int row, String text) {
        // Clears old toasts so that the wait below can only end on a toast produced by this save.
        ShadowToast.reset();
        edit.findViewById(row).performClick();
        // Each editable row starts SaveDataActivity for a result. The recorded intent carries what
        // the screen should edit and is passed to it unchanged.
        Intent started = shadowOf(edit).getNextStartedActivityForResult().intent;
        SaveDataActivity save = Robolectric.buildActivity(SaveDataActivity.class, started).setup().get();
        // Passing null leaves whatever the save screen showed, while an empty string clears it,
        // which triggers the empty-content prompt.
        if (text != null) {
            Portal.type(save, R.id.et_savedata, text);
        }
        save.findViewById(R.id.tv_savedata_save).performClick();
        // The wait ends either when the screen finishes (saved) or when a toast appears (rejected
        // or failed). The result is fed back into the edit screen only on finish, mirroring
        // onActivityResult.
        Portal.waitFor(() -> save.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        if (save.isFinishing()) {
            shadowOf(edit).receiveResult(started, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
        }
    }

    @Test
    public void editEachFieldAndSeeItInThePersonalCentre() {
        EditDataActivity edit = Robolectric.buildActivity(EditDataActivity.class).setup().get();
        // The account text is filled in asynchronously from the server's user record, so it must
        // be waited for.
        Portal.waitFor(() -> "zhangsan".equals(((TextView) edit.findViewById(R.id.tv_editdata_account)).getText().toString()));
        assertTrue(((TextView) edit.findViewById(R.id.tv_editdata_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        save(edit, R.id.rl_editdata_nickname, "小张");
        assertEquals("小张", ((TextView) edit.findViewById(R.id.tv_editdata_nickname)).getText().toString());
        // A five-digit number fails the phone-format check. The save screen stays open, so no
        // result reaches the edit screen.
        save(edit, R.id.rl_editdata_telephone, "12345");
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        save(edit, R.id.rl_editdata_telephone, "13912345678");
        save(edit, R.id.rl_editdata_dorno, "");
        assertEquals("修改内容不可为空", ShadowToast.getTextOfLatestToast());
        save(edit, R.id.rl_editdata_dorno, "302");
        // Once the ID card has been saved, clicking its row again starts nothing.
        save(edit, R.id.rl_editdata_idcard, "110101200001011234");
        edit.findViewById(R.id.rl_editdata_idcard).performClick();
        assertNull(shadowOf(edit).getNextStartedActivityForResult());

        // Sex uses the same save screen, titled for sex, with radio buttons in place of text.
        // Picking the second option comes back as 女.
        edit.findViewById(R.id.rl_editdata_sex).performClick();
        Intent sexIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        SaveDataActivity sex = Robolectric.buildActivity(SaveDataActivity.class, sexIntent).setup().get();
        assertEquals("修改性别", ((TextView) sex.findViewById(R.id.tv_tb_savedata)).getText().toString());
        sex.findViewById(R.id.rb_save_nv).performClick();
        sex.findViewById(R.id.tv_savedata_save).performClick();
        Portal.waitFor(sex::isFinishing);
        shadowOf(edit).receiveResult(sexIntent, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        assertEquals("女", ((TextView) edit.findViewById(R.id.tv_editdata_sex)).getText().toString());

        // The dormitory tower is picked from a list dialog. The first pick happens with the server
        // down and must show the failure toast.
        edit.findViewById(R.id.rl_editdata_dortower).performClick();
        Portal.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        Portal.whileDown(server, () -> shadowOf(failed).clickOnItem(0), "修改失败");
        edit.findViewById(R.id.rl_editdata_dortower).performClick();
        // Reopening the row builds a new dialog, so the wait compares instances so that the failed
        // one is not reused. Item 1 is the one later read back as 2号楼.
        Portal.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != failed);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Portal.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh personal centre loads its fields from the server, which proves the edits were
        // saved there and not only shown locally.
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        Portal.waitFor(() -> "小张".equals(((TextView) centre.findViewById(R.id.tv_person_center_nickname)).getText().toString()));
        assertTrue(Portal.texts(centre.getWindow().getDecorView()).contains("小张 | 性别 | 女 | 手机号 | 13912345678 | 学号 | zhangsan"));
        assertEquals("1.0", ((TextView) centre.findViewById(R.id.tv_person_center_versionname)).getText().toString());
        // A new edit screen rereads the server record, so the tower and room number must have
        // persisted.
        EditDataActivity again = Robolectric.buildActivity(EditDataActivity.class).setup().get();
        Portal.waitFor(() -> "2号楼".equals(((TextView) again.findViewById(R.id.tv_editdata_dortower)).getText().toString()));
        assertEquals("302", ((TextView) again.findViewById(R.id.tv_editdata_dorno)).getText().toString());
    }

    @Test
    public void passwordChangeLogsOutAndOnlyTheNewOneWorks() throws Exception {
        // LOGIN is set true first so the logout path has a signed-in state to clear.
        Utils.saveBoolean(app, "LOGIN", true);
        EditDataActivity edit = Robolectric.buildActivity(EditDataActivity.class).setup().get();
        // Saving a password signs the user out: LoginActivity is started, the editor finishes and
        // USERID is emptied.
        save(edit, R.id.rl_editdata_pwd, "654321");
        assertEquals(LoginActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());
        assertEquals("", Utils.getString(app, "USERID"));
        String url = "http://www.campusnet.example/WebApp/UserAPI.aspx/";
        // Direct login posts show that the old password now gets code 0 and the new one gets code
        // 200.
        assertTrue(Portal.post(url, "username", "zhangsan", "pwd", "123456", "schoolId", "1").contains("\"code\":\"0\""));
        assertTrue(Portal.post(url, "username", "zhangsan", "pwd", "654321", "schoolId", "1").contains("\"code\":\"200\""));

        // User 99 has no server record, so saving a nickname for it ends on the failure toast.
        Utils.saveString(app, "USERID", "99");
        EditDataActivity stranger = Robolectric.buildActivity(EditDataActivity.class).setup().get();
        save(stranger, R.id.rl_editdata_nickname, "谁");
        Portal.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newAvatarIsUploadedAndServedBack() throws Exception {
        HeadPhotoActivity head = Robolectric.buildActivity(HeadPhotoActivity.class).setup().get();
        // The photo dialog opens when the screen is created. Choosing the camera starts an intent
        // for a result whose EXTRA_OUTPUT URI receives the test picture before RESULT_OK is
        // returned.
        ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
        Intent camera = shadowOf(head).getNextStartedActivityForResult().intent;
        LostTest.picture(head.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 0xFF00AA00);
        shadowOf(head).receiveResult(camera, Activity.RESULT_OK, null);
        Portal.waitFor(head::isFinishing);
        // On success the screen finishes with result code 2 and a TX extra naming an existing
        // local file, which is also stored under the TX preference.
        assertEquals(2, shadowOf(head).getResultCode());
        assertTrue(new File(shadowOf(head).getResultIntent().getStringExtra("TX")).isFile());
        assertEquals(shadowOf(head).getResultIntent().getStringExtra("TX"), Utils.getString(app, "TX"));
        // The server's headimg reply for user 1 must name the uploaded file's path.
        String headimg = Portal.post("http://www.campusnet.example/WebAPP/getuser.aspx", "userid", "1", "type", "headimg");
        assertTrue(headimg.contains("/upload/0.jpg"));

        HeadPhotoActivity cancelled = Robolectric.buildActivity(HeadPhotoActivity.class).setup().get();
        // Cancelling the dialog finishes the screen without setting any result intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.canclePhoto).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getResultIntent());
    }

    @Test
    public void updateCheckDownloadsNewerApkAndExitReturnsToLogin() throws Exception {
        // The server offers apk version 2, which leads the app to show its update dialog.
        server.apkVersion = 2;
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        centre.findViewById(R.id.rl_personal_center_updata).performClick();
        Portal.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The install intent is started from the application context, so it is read from the
        // application's shadow. Its file must hold exactly the bytes the server served.
        Portal.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "示例应用/示例应用.apk");
        assertEquals("apk version 2", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

        // Exit starts LoginActivity, finishes the centre and clears USERID at once. The logout
        // request runs asynchronously, so the server's request log is polled for its path.
        Utils.saveBoolean(app, "LOGIN", true);
        centre.findViewById(R.id.tv_personal_center_exit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        assertTrue(centre.isFinishing());
        assertEquals("", Utils.getString(app, "USERID"));
        Portal.waitFor(() -> server.requests.contains("/drcom/logout.php"));
    }
}
