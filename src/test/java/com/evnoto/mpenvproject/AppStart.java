/*
 * Drives the launch sequence by polling. Every 50 ms, for up to 60 s, it runs main-looper work and
 * prints the splash progress text whenever it changes. It then reacts to what the splash screen
 * did. Opening HybridActivity ends the run after printing the URL its web view loaded. Finishing
 * ends it with any toast. A new dialog is printed and may be answered once through the click
 * property. UpdateServer runs on port 8088 for the whole run and is stopped in finally.
 */
package com.evnoto.mpenvproject;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.evnoto.mpenvproject.ui.SplashActivity;

import org.calbetor.base.HybridActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.gov.jinan.jnjtj.jst.R;
import updateserver.UpdateServer;

/**
 * Starts the app as Android does (the manifest's Application, then the launcher activity) against the update
 * server's stand-in, and prints each screen. Run by name: mvn -q test -Dtest=AppStart [-Dsite=DIR] [-Dclick=left|right]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 8088 matches the version URLs the application reads from its manifest settings. The
        // site folder defaults to stubs/updateserver/site.
        UpdateServer server = new UpdateServer(8088, new File(System.getProperty("site", "stubs/updateserver/site")));
        server.start();
        try {
            // the device's part: storage permission granted, external storage mounted
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // This is the same intent a launcher would send, so the splash screen starts as in a
            // normal launch.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            System.out.println("[app] " + RuntimeEnvironment.getApplication().getClass().getSimpleName() + " started, launcher: " + splash.getClass().getSimpleName());
            String click = System.getProperty("click", "");
            String shown = "";
            Dialog seen = null;
            // end is fixed once and the header sleeps 50 ms after each pass, so the run lasts at
            // most about 60 s.
            for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                String text = ((TextView) splash.findViewById(R.id.tv_progress)).getText().toString();
                if (!text.equals(shown)) {
                    System.out.println("[splash] " + (shown = text));
                }
                // getNextStartedActivity removes the intent it returns, so each started activity
                // is handled once.
                Intent next = shadowOf(splash).getNextStartedActivity();
                // Compares class names. An intent without a component, such as a VIEW of a
                // download link, falls through to the else branch and is only printed.
                if (next != null && HybridActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                    System.out.println("[splash] opens HybridActivity, HYBRID_PATH=" + next.getStringExtra(HybridActivity.HYBRID_PATH));
                    HybridActivity hybrid = Robolectric.buildActivity(HybridActivity.class, next).setup().get();
                    // Finds the web view by searching the hybrid screen's view tree.
                    WebView webView = webView(hybrid.getWindow().getDecorView());
                    System.out.println("[hybrid] web view loaded " + shadowOf(webView).getLastLoadedUrl());
                    return;
                } else if (next != null) {
                    System.out.println("[splash] opens " + next.getAction() + " " + next.getData());
                }
                if (splash.isFinishing()) {
                    System.out.println("[splash] closed" + (ShadowToast.getLatestToast() == null ? "" : ", toast: " + ShadowToast.getTextOfLatestToast()));
                    return;
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                // seen keeps the same dialog from being printed and answered again on later
                // passes.
                if (dialog != null && dialog != seen && dialog.isShowing()) {
                    seen = dialog;
                    List<Button> buttons = new ArrayList<>();
                    System.out.println("[dialog] " + texts(dialog.getWindow().getDecorView(), buttons));
                    // With no click choice or no buttons nothing further can happen, so the run
                    // ends here.
                    if (click.isEmpty() || buttons.isEmpty()) {
                        System.out.println("[dialog] waits for the user (-Dclick=left|right presses a button)");
                        return;
                    }
                    // left picks the first button in view order; any other value picks the last.
                    Button button = buttons.get("left".equals(click) ? 0 : buttons.size() - 1);
                    System.out.println("[user] presses " + button.getText());
                    button.performClick();
                    // The choice is cleared, so only the first dialog is answered automatically
                    // and a later one ends the run.
                    click = "";
                }
            }
            System.out.println("[app] nothing more happened in 60 s");
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first search that returns the first WebView found, or null. The loop condition also
     * skips views that are not groups.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Flattens a view tree into one line. Buttons appear as [text] and are collected in view order
     * into buttons; other TextViews are followed by " | ". Button is tested first because Button
     * extends TextView.
     */
    private static String texts(View view, List<Button> buttons) {
        if (view instanceof Button) {
            buttons.add((Button) view);
            return "[" + ((Button) view).getText() + "] ";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " | ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i), buttons));
        }
        return sb.toString();
    }
}
