/*
 * Runs MainActivity and the feedback screen against a cloud store kept in files. Each test points
 * the bmob.store property at a fresh temporary folder, writes TbConfig.json rows there and reads
 * TbProblemFeedback.json back. Pointing the property at a folder that does not exist makes the app
 * show its network-error toast. The tests cover the update dialog, the update menu's toasts, the
 * install-permission, download and install chain, sharing, and the feedback input rules.
 */
package com.solrerel.lockmaxvolume;

import static com.solrerel.lockmaxvolume.MainActivityTest.open;
import static com.solrerel.lockmaxvolume.MainActivityTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Update check, download and install, share and feedback against the stubs/ cloud store.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStoreTest {

    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    @Before
    public void useStore() {
        // This runs before each test, and is called again mid-test to bring the store back after
        // unreachableStore.
        System.setProperty("bmob.store", store.getRoot().getPath());
    }

    private void unreachableStore() {
        // The "none" subfolder is never created, so every store access fails.
        System.setProperty("bmob.store", new File(store.getRoot(), "none").getPath());
    }

    /** The newest row of this package decides; its older row and another package's newer row must not. */
    private void configRows(int newestVersion, int olderVersion) throws Exception {
        // Single quotes keep the template readable; they become double quotes before writing, so
        // the file is valid JSON.
        String row = "{'package_name':'%s','updatedAt':'%s','new_version_code':%d,"
                + "'download_url':'http://localhost/app.apk','update_message':'修复问题','share_content':'%s'}";
        // The rows are this package's older-dated row with olderVersion, its newer-dated row with
        // newestVersion and share text, then another package's latest-dated row with code 103.
        String rows = "[" + String.format(row, "com.solrerel.lockmaxvolume", "2026-01-01", olderVersion, "旧") + ","
                + String.format(row, "com.solrerel.lockmaxvolume", "2026-03-01", newestVersion, "快来下载") + ","
                + String.format(row, "com.other.app", "2026-05-01", 103, "其他") + "]";
        // The file is overwritten, so a second call in one test replaces the earlier rows.
        Files.write(new File(store.getRoot(), "TbConfig.json").toPath(), rows.replace('\'', '"').getBytes("UTF-8"));
    }

    /**
     * Returns the latest alert dialog only while it is showing, after checking that it carries the
     * update title and the rows' update_message; null means no update was offered.
     */
    private static AlertDialog updateDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
        assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void idle() {
        // Runs posted main-thread work before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startOpensUpdateDialogOnlyWhenNewestRowIsNewer() throws Exception {
        // The installed code is 103, as the About test shows. The newest row also has 103, so the
        // older row's 104 must not prompt.
        configRows(103, 104);
        start();
        assertNull(updateDialog());

        // Now the newest row has 104, above 103, so the dialog appears; its negative button closes
        // it.
        configRows(104, 103);
        start();
        AlertDialog dialog = updateDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void checkForUpdatesMenuToastsUpToDateOrNetworkError() throws Exception {
        configRows(103, 104);
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.check_for_updates);
        idle();
        // With the newest code equal to the installed 103, the menu check reports up to date and
        // shows the version name and code.
        assertEquals("当前已是最新版本：v1.0.3\nversionCode：103", ShadowToast.getTextOfLatestToast());

        // On the same activity with the store now unreachable, the menu check must report the
        // network error instead.
        unreachableStore();
        shadowOf(activity).clickMenuItem(R.id.check_for_updates);
        idle();
        assertEquals("网络连接不可用，请检查网络设置后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateNowAsksInstallPermissionThenDownloadsAndInstalls() throws Exception {
        configRows(104, 103);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // "Update now" first asks for permission to install unknown apps, using request code 777.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, request.intent.getAction());
        assertEquals(777, request.requestCode);
        // Coming back with the permission still refused must not ask again.
        shadowOf(activity).receiveResult(request.intent, 0, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(activity).clickMenuItem(R.id.check_for_updates);
        idle();
        // A second try from the menu asks again; this time installs are allowed before the result
        // returns, so the download starts.
        updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(request.intent, 0, null);
        // Robolectric's DownloadManager numbers downloads from 0
        DownloadManager.Request download = shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(0);
        // The download uses the row's URL and saves to the external Downloads folder under the
        // app-name APK.
        assertEquals("http://localhost/app.apk", shadowOf(download).getUri().toString());
        File apk = new File(activity.getExternalFilesDir("Download"), "锁定最大音量.apk");
        assertEquals(apk.getPath(), shadowOf(download).getDestination().getPath());

        // Setting equal sizes, 2048 of 2048 bytes, marks the download finished, which is 100
        // percent.
        shadowOf(download).setTotalSize(2048);
        shadowOf(download).setBytesSoFar(2048);
        // Waits in real time as well as idling the looper, up to 50 rounds of 100 ms (about five
        // seconds), for the completion toast.
        for (int i = 0; i < 50 && !"下载完成".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());

        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle();
        // The install starts from the application context. Its type and content URI match
        // ApkInstaller's branch for Android N and later, with the file name URI-encoded.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.solrerel.lockmaxvolume.fileprovider/downloads/" + Uri.encode(apk.getName()),
                install.getData().toString());
        controller.destroy();
    }

    @Test
    public void shareMenuSendsShareContentThroughChooser() throws Exception {
        configRows(103, 104);
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.share);
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and its text is the newest row's
        // share_content.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("快来下载", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackCountsCutsAtLimitRejectsBlankAndSavesRow() throws Exception {
        ProblemsFeedbackActivity activity = open(start(), R.id.problems_feedback, ProblemsFeedbackActivity.class);
        EditText opinion = activity.findViewById(R.id.useropinion_et);
        opinion.setText("音量太小");
        // The counter shows the typed length over the 1000 limit, so 4 characters give 4/1000.
        assertEquals("4/1000字", ((TextView) activity.findViewById(R.id.useropinion_remaining)).getText().toString());
        // 1003 characters are cut to 1000, and the toast names the 3 that were removed.
        opinion.setText(StringUtils.repeat('a', 1003));
        assertEquals(1000, opinion.length());
        assertEquals("文字被截取,因为文字已经超出最大限制(3个)!", ShadowToast.getTextOfLatestToast());
        // Whitespace-only text counts as blank and is refused with a prompt toast.
        opinion.setText("   ");
        activity.findViewById(R.id.useropinion_submit).performClick();
        assertEquals("请输入您遇到的问题、意见、建议", ShadowToast.getTextOfLatestToast());

        opinion.setText("锁定后铃声仍会变小");
        ((EditText) activity.findViewById(R.id.et_contact)).setText("qq 12345");
        // With the store unreachable, submitting shows a loading dialog that must close with the
        // error toast while the screen stays open.
        unreachableStore();
        activity.findViewById(R.id.useropinion_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络连接不可用，请检查网络设置后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // With the store restored, the same input saves exactly one row and the screen finishes.
        useStore();
        activity.findViewById(R.id.useropinion_submit).performClick();
        idle();
        assertEquals("意见反馈成功！感谢您的意见和建议！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        String saved = new String(Files.readAllBytes(new File(store.getRoot(), "TbProblemFeedback.json").toPath()), "UTF-8");
        assertEquals(1, new JSONArray(saved).length());
        // The saved row holds the text, the contact and a device summary that contains "Android",
        // as DeviceInfo writes it.
        assertTrue(saved.contains("锁定后铃声仍会变小") && saved.contains("qq 12345") && saved.contains("Android"));
    }
}
