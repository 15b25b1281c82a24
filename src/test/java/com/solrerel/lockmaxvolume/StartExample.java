/*
 * Starts the app from the package manager's launch intent, with bmob.store pointing at the
 * project's store folder. It prints a summary of the first screen (action bar, menu size, image,
 * any showing dialog, latest toast) and saves the drawn window as target/screen.png.
 */
package com.solrerel.lockmaxvolume;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the app as Android does, with the cloud store in stubs/store, prints what the
 * screen shows and writes target/screen.png. Run: mvn -B -ntp test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The path is relative, so it resolves against the directory the test runs in.
        System.setProperty("bmob.store", "stubs/store");
        // The launch intent names the launcher activity the way Android picks it, and passing it
        // in gives MainActivity that same starting intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.solrerel.lockmaxvolume");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // The printed entry name of this resource is lock or unlock.
        int image = shadowOf(((ImageView) activity.findViewById(R.id.image_display)).getDrawable()).getCreatedFromResId();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog line shows a title only while an alert dialog is still showing; otherwise it
        // prints none.
        System.out.println(launch.getComponent().getShortClassName() + " with the toolbar as action bar: "
                + (activity.getSupportActionBar() != null) + "\nMenu items: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size()
                + "\nImage: " + activity.getResources().getResourceEntryName(image)
                + "\nDialog: " + (dialog != null && dialog.isShowing() ? shadowOf(dialog).getTitle() : "none")
                + "\nToast: " + ShadowToast.getTextOfLatestToast());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and the class's native graphics mode is
        // what makes drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The quality value does not matter for lossless PNG, and the target folder must already
        // exist or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
