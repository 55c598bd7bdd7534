/*
 * Drives the launch path with native graphics. It grants every permission the package declares,
 * starts the welcome activity with a launcher intent and checks that the next recorded start is
 * the account login. It then builds that login activity from the captured intent, prints its
 * visible texts, and draws its decor view into a PNG.
 */
package cn.valririo.www.valririo_pos_android_new.kdsV2Valririo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;

import cn.valririo.www.valririo_pos_android_new.activity.loginout.AccountLoginActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;

/**
 * Starts the app as its host does: the manifest's Application, then the launcher, then the screen it routes to.
 * `mvn -B -q test -Dtest=AppStartTest` prints that screen's title and visible texts and saves its picture to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherRoutesToStoreLogin() throws Exception {
        // the user has granted what the manifest asks for, so the welcome screen goes on to the login
        Application app = RuntimeEnvironment.getApplication();
        // requestedPermissions is read from package info fetched with GET_PERMISSIONS, so one
        // grant covers every permission the manifest declares.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Overlay drawing is not among the manifest grants and is read through Settings, so it is
        // granted on the shadow settings separately.
        ShadowSettings.setCanDrawOverlays(true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Runs main-looper tasks posted during setup, so a start the welcome screen posts is
        // recorded before it is read.
        ShadowLooper.idleMainLooper();
        // Robolectric records started activities instead of launching them, and the recorded
        // intent is later passed to buildActivity; a null here fails with a NullPointerException
        // on the next line.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(AccountLoginActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        View root = login.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen: " + login.getClass().getSimpleName() + " - " + login.getTitle() + texts);

        // A view that is not laid out reports 0 x 0, and createBitmap rejects a zero side, so each
        // side is at least 1 pixel.
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    /**
     * Depth-first walk that appends one line per non-empty TextView; a view that is not VISIBLE
     * returns before the child loop, so its whole subtree is skipped.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
