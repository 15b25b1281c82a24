/*
 * Checks MainActivity's screen and lock flow: the toolbar and status bar setup, the request for
 * notification policy access before locking, starting and stopping VolumeService, the service's
 * own volume holding, the stored auto-lock switch, and the Help and About screens. The static
 * start and open helpers are shared with CloudStoreTest.
 */
package com.solrerel.lockmaxvolume;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup drives the activity through create, start and resume, so its views and menu are ready.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fails fast if the menu item opened a different screen; building from the started intent
     * keeps its extras.
     */
    static <T extends Activity> T open(MainActivity main, int menuItem, Class<T> screen) {
        shadowOf(main).clickMenuItem(menuItem);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static int image(MainActivity activity) {
        // Reports which resource the displayed drawable came from, which tells the lock image from
        // the unlock one.
        return shadowOf(((ImageView) activity.findViewById(R.id.image_display)).getDrawable()).getCreatedFromResId();
    }

    private String startedService() {
        // Consumes the next started service, so each call sees a new one; it returns null when
        // none was started.
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void mainScreenShowsUnlockUnderToolbarAndBackKeyMovesTaskBack() {
        MainActivity activity = start();
        // The action bar hides its title, the status bar takes mainColor, and the image starts
        // unlocked.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        assertEquals(activity.getColor(R.color.mainColor), activity.getWindow().getStatusBarColor());
        assertEquals(R.mipmap.unlock, image(activity));

        // Back must move the task to the background rather than finish the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lockAsksPolicyAccessAndLocksOnlyWhenGranted() {
        MainActivity activity = start();
        activity.findViewById(R.id.image_display).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, request.intent.getAction());
        // Tapping the image without access opens the policy-access settings with request code 666.
        assertEquals(666, request.requestCode);

        // Coming back cancelled, with access still off, shows the failure toast and starts no
        // service.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertNull(startedService());

        // Access is granted before the result returns, so locking proceeds: lock image, service
        // started, locked toast.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(R.mipmap.lock, image(activity));
        assertEquals(VolumeService.class.getName(), startedService());
        assertEquals("音量已锁定，始终保持最大音量", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlockStopsRunningVolumeService() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, VolumeService.class);
        // A running-service list containing VolumeService makes ServiceUtils report it running, so
        // the tap unlocks.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        MainActivity activity = start();
        activity.findViewById(R.id.image_display).performClick();
        assertEquals(VolumeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.mipmap.unlock, image(activity));
        assertEquals("最大音量已解锁", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volumeServiceHoldsEveryStreamAtMaximumUntilDestroyed() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        int[] streams = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION,
                AudioManager.STREAM_ALARM, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL};
        for (int stream : streams) {
            // Every stream starts at 1, so creating the service has something to raise.
            audio.setStreamVolume(stream, 1, 0);
        }
        ServiceController<VolumeService> service = Robolectric.buildService(VolumeService.class).create();
        // Calling create alone runs onCreate, which must post the foreground notification and
        // raise every stream.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        for (int stream : streams) {
            assertEquals(audio.getStreamMaxVolume(stream), audio.getStreamVolume(stream));
        }

        audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
        // The volume-change broadcast makes the service's receiver bring the ring stream back to
        // maximum.
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));

        // After destroy the receiver is unregistered, so the lowered ring volume of 2 stays.
        service.destroy();
        audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void autoLockAtStartOnceSettingsSwitchIsOn() {
        // Access is granted up front, so auto-lock needs no permission prompt.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        SettingsActivity settings = open(start(), R.id.settings, SettingsActivity.class);
        // The first start, with the switch off, starts no service.
        assertNull(startedService());
        // Clicking the switch stores auto-lock as on, so the next MainActivity start must lock by
        // itself.
        settings.findViewById(R.id.switch_auto_lock).performClick();
        assertEquals(R.mipmap.lock, image(start()));
        assertEquals(VolumeService.class.getName(), startedService());
    }

    @Test
    public void helpAndAboutScreensOpenFromMenu() {
        MainActivity activity = start();
        HelpActivity help = open(activity, R.id.help, HelpActivity.class);
        // With no listener set, the title bar's back button finishes the screen.
        help.findViewById(R.id.ctv_back).performClick();
        assertTrue(help.isFinishing());
        AboutUsActivity about = open(activity, R.id.about_us, AboutUsActivity.class);
        // This is the app name, a newline, then version 1.0.3 and code 103 as AboutUsActivity
        // formats them.
        assertEquals("锁定最大音量\n版本 v1.0.3 (103)", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
