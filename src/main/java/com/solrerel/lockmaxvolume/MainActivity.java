/*
 * Keeps a lock on maximum volume by starting or stopping VolumeService from a single image toggle,
 * and offers update, share, settings, feedback, help and about entries from the options menu.
 * Update checks query the newest TbConfig row for this package. When that row names a version code
 * above 103 and a download URL, a dialog is offered, and its confirm path may first go through the
 * install-unknown-apps settings screen. Downloads go through DownloadManager: enqueueDownload
 * records the target path by download id and registers DownloadFinishReceiver, which installs the
 * APK on completion, while an Rx interval polls progress until it reaches 100. Request codes 666
 * and 777 link the two settings round-trips to onActivityResult.
 */
package com.solrerel.lockmaxvolume;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bigorange.app.libcommon.utils.ToastUtils;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.solrerel.lockmaxvolume.dialog.ConfirmDialog;
import com.solrerel.lockmaxvolume.entity.TbConfig;
import com.solrerel.lockmaxvolume.shell.ApkFileUtils;
import com.solrerel.lockmaxvolume.shell.ApkInstaller;
import com.solrerel.lockmaxvolume.shell.AppInfoUtils;
import com.solrerel.lockmaxvolume.shell.DownloadUtils;
import com.solrerel.lockmaxvolume.shell.FeatureFlags;
import com.solrerel.lockmaxvolume.shell.RootShell;
import com.solrerel.lockmaxvolume.shell.ServiceUtils;
import com.solrerel.lockmaxvolume.shell.StatusBarUtils;
import com.solrerel.progresshud.ProgressHud;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shows R.mipmap.lock while VolumeService is taken to be running and R.mipmap.unlock
     * otherwise; it is set from the service check in onCreate and after each toggle, never from a
     * callback of the service.
     */
    private ImageView lockStateImage;

    // 加载框
    private ProgressHud progressHud;
    // 弹出框
    private ConfirmDialog updateDialog;
    // 升级下载
    private DownloadManager downloadManager;
    /**
     * 0 means no download has been queued yet; downloadUpdate removes an earlier download only
     * when this is non-zero, then overwrites it with the new id.
     */
    private long downloadId = 0;
    /**
     * Maps a DownloadManager id to the file path it writes; enqueueDownload replaces it with a new
     * empty map on every call, so only the most recent download's id resolves in
     * DownloadFinishReceiver.
     */
    private LongSparseArray<String> downloadPaths;
    /**
     * At most one instance is registered at a time: enqueueDownload unregisters the previous one
     * before registering a new one, and onDestroy unregisters the current one.
     */
    private DownloadFinishReceiver downloadReceiver;
    // 更新下载
    private Disposable progressDisposable;
    /**
     * Holds the URL chosen in the update dialog while the user is in the unknown-sources settings
     * screen; onActivityResult with code 777 reads it back to start the download.
     */
    private String pendingUpdateUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //设置状态栏颜色
        StatusBarUtils.setStatusBarColor(this, true, R.color.mainColor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The toolbar becomes the support action bar so onCreateOptionsMenu can fill it; its
            // title text is turned off, and the null check covers the case where no action bar is
            // available.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // 加载框
        progressHud = new ProgressHud(this);
        progressHud.setLabel("加载中 ...");

        lockStateImage = findViewById(R.id.image_display);
        // onClick routes taps on this view to toggleLock.
        lockStateImage.setOnClickListener(this);

        // 检查锁定状态
        if (ServiceUtils.isServiceRunning(this, VolumeService.class)) {
            // The icon reflects whether VolumeService is already running when the activity is
            // created, for example when the activity is started again while the service kept
            // going.
            lockStateImage.setImageResource(R.mipmap.lock);
        } else {
            lockStateImage.setImageResource(R.mipmap.unlock);
            // Because the service was just found not running, toggleLock takes its locking branch
            // here, which either starts the service or first asks for notification policy access.
            if (FeatureFlags.isAutoLockEnabled()) {
                // 自动开启锁定
                toggleLock();
            }
        }

        // 检查是否有版本更新
        checkUpdateOnStart();
    }

    /**
     * 启动时检查版本更新
     * <p>
     * 从 TbConfig 表查询 updatedAt 降序第一条记录，判断新版本，弹出模态框。
     */
    private void checkUpdateOnStart() {
        // Filters TbConfig by this package name, sorts by updatedAt descending and keeps one row,
        // so only the newest configuration counts. Unlike checkForUpdates, this shows no loading
        // box and stays silent on errors, empty results or no newer version.
        BmobQuery<TbConfig> query = new BmobQuery<>("TbConfig");
        query.addWhereEqualTo("package_name", getPackageName());
        query.order("-updatedAt");
        query.setLimit(1);

        query.findObjects(new FindListener<TbConfig>() {
            @Override
            public void done(List<TbConfig> list, BmobException e) {
                if (e == null && list != null && list.size() > 0) {
                    TbConfig config = list.get(0);
                    if (config != null) {
                        int new_version_code = config.getNew_version_code();
                        final String downloadUrl = config.getDownload_url();

                        // 检查是否有新版本且下载地址不为空
                        if (!(103 < new_version_code && StringUtils.isNotBlank(downloadUrl))) {
                            // Reached unless new_version_code is above 103 and the URL is not
                            // blank: 104 with a URL goes on to the dialog, while 103, or 104 with
                            // a blank URL, ends the check here.
                            return;
                        }

                        // A missing or blank update_message becomes an empty string, so the dialog
                        // never gets a null body.
                        String update_message = StringUtils.isBlank(config.getUpdate_message()) ? "" : config.getUpdate_message();
                        // The dialog is kept in a field so both button listeners can dismiss it;
                        // each check that finds an update replaces it.
                        updateDialog = new ConfirmDialog(MainActivity.this,
                                "更新提示",
                                update_message,
                                "下次再说",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        updateDialog.dismiss();
                                    }
                                },
                                "立即更新",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        updateDialog.dismiss();
                                        // From Android O the app needs the per-app permission to
                                        // install packages. Without it, the URL is parked in
                                        // pendingUpdateUrl, the settings page for this package
                                        // opens with request code 777, and onActivityResult
                                        // resumes the download. Below O, or with the permission
                                        // already granted, the download starts at once.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            if (!getPackageManager().canRequestPackageInstalls()) {
                                                pendingUpdateUrl = downloadUrl;
                                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                                Intent intent = new Intent(
                                                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                                        packageURI
                                                );
                                                startActivityForResult(intent, 777);
                                                return;
                                            }
                                        }

                                        downloadUpdate(downloadUrl);
                                    }
                                },
                                false,
                                false);
                        updateDialog.show();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the lock image is handled; other views fall through to default.
        switch (v.getId()) {
            case R.id.image_display:
                toggleLock();
                break;
            default:
                break;
        }
    }

    // 锁定/解锁 最大音量
    private void toggleLock() {
        // The running check decides the direction: a running service is stopped and the icon is
        // set to unlocked.
        if (ServiceUtils.isServiceRunning(this, VolumeService.class)) {
            stopService(new Intent(this, VolumeService.class));
            Toast.makeText(this, "最大音量已解锁", Toast.LENGTH_LONG).show();
            lockStateImage.setImageResource(R.mipmap.unlock);
        } else {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            // From Android M, locking first needs notification policy access. Without it, the
            // settings screen opens with request code 666 and locking is left to onActivityResult.
            // Below M, or once access is granted, the service starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                // 申请权限用于 静音模式下 更改提示音(闹钟、通知、电话铃声)音量 不弹出"勿扰"
                Toast.makeText(this, "请授权静音状态更改铃声音量的\u201c勿扰\u201d权限", Toast.LENGTH_LONG).show();
                startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), 666);
            } else {
                lockVolume();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 666 returns from the notification policy settings. resultCode is not used; access
        // is read again, and lockVolume runs only if it is now granted.
        if (requestCode == 666) {
            // 申请权限的响应
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NotificationManager notificationManager =
                        (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager.isNotificationPolicyAccessGranted()) {
                    Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                    lockVolume();
                } else {
                    Toast.makeText(this, "授权失败", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 777) {
            // Code 777 returns from the unknown-sources settings. On O and later the permission is
            // read again, and the download starts only if it is now granted, using the URL parked
            // in pendingUpdateUrl.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!getPackageManager().canRequestPackageInstalls()) {
                    Toast.makeText(this, "授权失败", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            downloadUpdate(pendingUpdateUrl);
        }
    }

    /**
     * Starts VolumeService and marks the icon locked right away; the toast and icon do not wait
     * for any confirmation from the service.
     */
    private void lockVolume() {
        Intent intent = new Intent(this, VolumeService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a service started this way is required by the platform to call
            // startForeground shortly after it starts.
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        Toast.makeText(this, "音量已锁定，始终保持最大音量", Toast.LENGTH_LONG).show();
        lockStateImage.setImageResource(R.mipmap.lock);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.check_for_updates:
                // 检查版本更新
                checkForUpdates();
                break;
            case R.id.share:
                // 分享APP
                shareApp();
                break;
            case R.id.settings:
                // 设置
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.problems_feedback:
                // 意见反馈
                Intent feedbackIntent = new Intent(this, ProblemsFeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.help:
                // 帮助
                Intent helpIntent = new Intent(this, HelpActivity.class);
                startActivity(helpIntent);
                break;
            case R.id.about_us:
                // 关于我们
                Intent aboutIntent = new Intent(this, AboutUsActivity.class);
                startActivity(aboutIntent);
                break;
            default:
                break;
        }

        // Every branch falls through to the superclass result, so the return value does not mark
        // which items were handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 手动检查更新
     */
    private void checkForUpdates() {
        // The loading box stays up until the query callback, which closes it before acting on any
        // outcome.
        progressHud.show();
        BmobQuery<TbConfig> query = new BmobQuery<>("TbConfig");
        query.addWhereEqualTo("package_name", getPackageName());
        query.order("-updatedAt");
        query.setLimit(1);

        query.findObjects(new FindListener<TbConfig>() {
            @Override
            public void done(List<TbConfig> list, BmobException e) {
                // Closed first so it goes away on success, on no update and on error alike; it is
                // only dismissed if still showing.
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                if (e == null) {
                    // An empty result or a null first row ends here with no message; only the
                    // loading box was closed.
                    if (list != null && list.size() > 0) {
                        TbConfig config = list.get(0);
                        if (config != null) {
                            int new_version_code = config.getNew_version_code();
                            final String downloadUrl = config.getDownload_url();

                            // 检查是否有新版本且下载地址不为空
                            if (!(103 < new_version_code && StringUtils.isNotBlank(downloadUrl))) {
                                // Same test as at startup, but a failed test here tells the user
                                // the installed version name and code. A newer row with a blank
                                // URL also lands here.
                                Toast.makeText(
                                        MainActivity.this,
                                        "当前已是最新版本：v" + AppInfoUtils.getVersionName(MainActivity.this)
                                                + "\nversionCode：" + AppInfoUtils.getVersionCode(MainActivity.this),
                                        Toast.LENGTH_LONG
                                ).show();
                                return;
                            }

                            String update_message = StringUtils.isBlank(config.getUpdate_message()) ? "" : config.getUpdate_message();
                            updateDialog = new ConfirmDialog(MainActivity.this,
                                    "更新提示",
                                    update_message,
                                    "下次再说",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            updateDialog.dismiss();
                                        }
                                    },
                                    "立即更新",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            updateDialog.dismiss();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                if (!getPackageManager().canRequestPackageInstalls()) {
                                                    pendingUpdateUrl = downloadUrl;
                                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                                    Intent intent = new Intent(
                                                            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                                            packageURI
                                                    );
                                                    startActivityForResult(intent, 777);
                                                    return;
                                                }
                                            }

                                            downloadUpdate(downloadUrl);
                                        }
                                    },
                                    false,
                                    false);
                            updateDialog.show();
                        }
                    }
                } else {
                    // Bmob error codes are mapped by number: 9016 gets the no-network message,
                    // 9010 the timeout message, and any other code the generic system-error
                    // message.
                    if (e.getErrorCode() == 9016) {
                        ToastUtils.showToast(MainActivity.this, "网络连接不可用，请检查网络设置后重试");
                    } else if (e.getErrorCode() == 9010) {
                        ToastUtils.showToast(MainActivity.this, "网络连接超时，请检查网络设置后重试");
                    } else {
                        ToastUtils.showToast(MainActivity.this, "系统异常，请稍后重试");
                    }
                }
            }
        });
    }

    /**
     * 下载升级包并触发安装
     */
    private void downloadUpdate(String downloadUrl) {
        // A blank URL does nothing. When an earlier download id is recorded, it is passed to
        // DownloadUtils.removeDownload before the new one is queued.
        if (StringUtils.isNotBlank(downloadUrl)) {
            if (downloadId != 0) {
                DownloadUtils.removeDownload(downloadId, getApplicationContext());
            }
            // The new id replaces the field and is the one that gets polled.
            downloadId = enqueueDownload(downloadUrl);
            Toast.makeText(MainActivity.this, "顶部通知栏正在下载中...", Toast.LENGTH_LONG).show();
            pollDownloadProgress(downloadId);
        }
    }

    /**
     * 将下载任务加入下载队列
     *
     * @param url 要下载的 URL
     * @return 下载任务 ID
     */
    public long enqueueDownload(String url) {
        // Each call rebuilds the id-to-path map and swaps the completion receiver, so ids from
        // earlier calls no longer resolve to a path after this point.
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadPaths = new LongSparseArray<>();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        downloadReceiver = new DownloadFinishReceiver();
        // The receiver handles DownloadManager's completion broadcast and looks up the id it
        // carries in downloadPaths.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // The file name comes from app_name, so every update is written to the same path;
        // ApkFileUtils.prepareApkFile gets that name before the request is built.
        String apkName = getResources().getString(R.string.app_name) + ".apk";
        ApkFileUtils.prepareApkFile(this, apkName);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(getResources().getString(R.string.app_name) + " 【新版本】 ");
        request.setDescription(" 升级更新 ... ");
        // setRequiresDeviceIdle and setRequiresCharging exist from Android N on, so they are only
        // called there; both set to false let the download run while the device is in use or on
        // battery.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            request.setRequiresDeviceIdle(false);
            request.setRequiresCharging(false);
        }
        request.setMimeType("application/vnd.android.package-archive");
        // 设置为可被媒体扫描器找到
        request.allowScanningByMediaScanner();
        // 下载中及下载完成后都显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The destination lies in the app's own external Downloads directory; its absolute path is
        // both logged and stored for the completion receiver.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
        request.setDestinationUri(Uri.fromFile(file));
        // This local downloadId shadows the field; the caller stores the returned value in the
        // field.
        long downloadId = downloadManager.enqueue(request);

        Log.d("DownloadBinder", file.getAbsolutePath());
        downloadPaths.put(downloadId, file.getAbsolutePath());
        return downloadId;
    }

    /**
     * 后台轮询更新下载进度
     *
     * @param downloadId 当前下载任务 ID
     */
    private void pollDownloadProgress(final long downloadId) {
        // The first tick comes after 100 ms, then one every 200 ms on the io scheduler, and each
        // tick reads progress again. takeUntil passes the first value of 100 or more and then
        // completes, and distinct drops any value already seen, so reads of 0, 0, 35, 35, 100
        // reach the observer as 0, 35, 100. Results are delivered on the main thread so the
        // observer can show toasts. Otherwise, polling ends only on an error or when onDestroy
        // disposes it.
        Observable.interval(100L, 200L, TimeUnit.MILLISECONDS, Schedulers.io())
                .map(tick -> queryProgress(downloadId, tick))
                .takeUntil(MainActivity::isProgressComplete)
                .distinct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownloadProgressObserver());
    }

    /**
     * The tick count is not used; the value is whatever DownloadUtils reports for the id at that
     * moment.
     */
    private Integer queryProgress(long downloadId, Long tick) {
        return DownloadUtils.getProgress(downloadId, getApplicationContext());
    }

    /**
     * Any value of 100 or more counts as finished, so a reading above 100 also ends polling.
     */
    private static boolean isProgressComplete(Integer progress) {
        return progress >= 100;
    }

    /**
     * Receives the polled percentages on the main thread and keeps the subscription in
     * progressDisposable so onDestroy can cancel it.
     */
    private class DownloadProgressObserver implements Observer<Integer> {
        @Override
        public void onSubscribe(Disposable disposable) {
            progressDisposable = disposable;
        }

        @Override
        public void onNext(Integer progress) {
            onProgress(progress);
        }

        public void onProgress(Integer progress) {

        }

        @Override
        public void onError(Throwable e) {
            // An exception from a progress read ends polling and is reported with a short toast.
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "下载出错", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {
            // Runs after the first reading of 100 or more has been delivered; installation is
            // started by DownloadFinishReceiver, not here.
            Toast.makeText(MainActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 按返回键时将程序移至后台
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down and the task goes to the background, so the activity is not
        // finished and its receiver and polling are not torn down by the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Both the polling subscription and the receiver are inner objects of this activity, so
        // they are released here before the activity goes away.
        if (progressDisposable != null) {
            progressDisposable.dispose();
        }
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }

    private class DownloadFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing context, intent or map ends handling early, and only the completion action
            // is acted on.
            if (context == null || intent == null || downloadPaths == null) {
                return;
            }

            if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                return;
            }

            // A broadcast without an id yields -1, which has no entry, so it falls to the error
            // log, as does any id that is not in the current map.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            String apkPath = downloadPaths.get(downloadId);

            if (StringUtils.isNotBlank(apkPath)) {
                Log.d("DownloadFinishReceiver", apkPath);
                // The file is made readable by every user, not only its owner, before its path is
                // passed to ApkInstaller.install.
                new File(apkPath).setReadable(true, false);
                ApkInstaller.install(context, apkPath, false);
            } else {
                Log.e("DownloadFinishReceiver", "apkPath is null");
            }
        }
    }

    // 分享程序
    private void shareApp() {
        // 加载框
        progressHud.show();
        // Reads the share text from the newest TbConfig row for this package, with the loading box
        // shown during the query.
        BmobQuery<TbConfig> query = new BmobQuery<>("TbConfig");
        query.addWhereEqualTo("package_name", getPackageName());
        query.order("-updatedAt");
        query.setLimit(1);

        query.findObjects(new FindListener<TbConfig>() {
            @Override
            public void done(List<TbConfig> list, BmobException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        TbConfig config = list.get(0);
                        if (config != null) {
                            String share_content = config.getShare_content();
                            // Only non-blank share_content opens a chooser, and the loading box is
                            // closed before it starts. Blank content, an empty result or a null
                            // row just close the box with no message.
                            if (StringUtils.isNotBlank(share_content)) {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                String subject = "\"" + getResources().getString(R.string.app_name) + "\"" + "分享";
                                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                intent.putExtra(Intent.EXTRA_TEXT, share_content);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Intent chooser = Intent.createChooser(intent, subject);

                                // 加载框
                                if (progressHud != null && progressHud.isShowing()) {
                                    progressHud.dismiss();
                                }

                                startActivity(chooser);
                                return;
                            }
                        }
                    }
                    // 加载框
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                } else {
                    // 加载框
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }

                    if (e.getErrorCode() == 9016) {
                        ToastUtils.showToast(MainActivity.this, "网络连接不可用，请检查网络设置后重试");
                    } else if (e.getErrorCode() == 9010) {
                        ToastUtils.showToast(MainActivity.this, "网络连接超时，请检查网络设置后重试");
                    } else {
                        ToastUtils.showToast(MainActivity.this, "系统异常，请稍后重试");
                    }
                }
            }
        });
    }
}
