package com.draderix.pro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draderix.pro.activity.MessageReference;
import com.draderix.pro.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start: launches the activity the manifest names as launcher, prints the words on
 * screen and saves the screen as target/screen.png (the README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStartTest {
    @Test
    public void startShowsTheHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View root = activity.getWindow().getDecorView();
        StringBuilder words = new StringBuilder();
        collectText(root, words);
        System.out.println("On screen (" + launcher.getSimpleName() + "):" + words);
        assertTrue(words.toString().contains("Inbox"));
        assertFalse(activity.isFinishing());

        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(new File("target", "screen.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Every activity the manifest registers opens, with an account present for those that need one. */
    @Test
    public void everyManifestActivityOpens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Preferences prefs = Preferences.getPreferences(context);
        Account account = prefs.newAccount();
        account.setDescription("ann@example.com");
        account.setEmail("ann@example.com");
        account.setStoreUri("imap://ann%40example.com:secret@localhost:143");
        account.save(prefs);
        MimeMessage message = new MimeMessage();
        message.setSubject("Hello");
        account.getLocalStore().getFolder(account.getInboxFolderName()).appendMessage(message);
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertTrue(activities.length > 20);
        for (ActivityInfo info : activities) {
            Intent intent = new Intent().setClassName(context, info.name)
                    .putExtra("account", account.getUuid()).putExtra("AccountUuid", account.getUuid())
                    .putExtra("accountUuids", account.getUuid()).putExtra("message_reference",
                            new MessageReference(account.getUuid(), account.getInboxFolderName(), message.getUid()));
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
            assertFalse(info.name, activity.isFinishing());
        }
    }

    private static void collectText(View view, StringBuilder words) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            words.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectText(((ViewGroup) view).getChildAt(i), words);
    }
}
