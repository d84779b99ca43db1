/*
 * Walks AliBcManager through its whole flow in a Robolectric activity: login before and after
 * init, logout twice, and page opening. It prints each login or logout callback, and after each
 * page call the next started intent and the latest toast. The final openShop comes after the
 * package manager is taught to resolve a launcher intent for com.taobao.taobao, so it runs with
 * the client present.
 */
package com.quadalio.examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.quadalio.taobaolibrary.AliBcManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * AliBcManager's init, sign-in, sign-out and pages on the trade SDK stand-in, with Robolectric as
 * the Android host.
 */
@RunWith(RobolectricTestRunner.class)
public class TaobaoExample {

    /**
     * One callback is shared by every login and logout call; it only prints.
     */
    private final AliBcManager.LoginCallback print = new AliBcManager.LoginCallback() {
        @Override
        public void error(String msg) {
            System.out.println("  callback error: " + msg);
        }

        @Override
        public void success() {
            System.out.println("  callback success");
        }
    };

    /**
     * getNextStartedActivity consumes the intent it returns and gives null when none was started.
     * Resetting ShadowToast means the next call's print shows only its own toast.
     */
    private static void printOutcome(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("  started: " + started);
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliBcManager manager = AliBcManager.getInstance();
        manager.enableDebug();

        System.out.println("login before init:");
        manager.login(print);
        manager.init(RuntimeEnvironment.getApplication());
        System.out.println("login after init, then again (from the cached flag):");
        manager.login(print);
        manager.login(print);
        System.out.println("logout2, then again with no session:");
        manager.logout2(print);
        manager.logout2(print);

        System.out.println("openShop on a device without the Taobao client:");
        manager.openShop(activity);
        printOutcome(activity);

        System.out.println("openUrl https://example.com/item?id=1:");
        manager.openUrl(activity, "https://example.com/item?id=1");
        printOutcome(activity);
        System.out.println("openUrl with an empty URL:");
        manager.openUrl(activity, "");
        printOutcome(activity);

        // Registering this ResolveInfo for the MAIN and LAUNCHER intent of com.taobao.taobao makes
        // that query resolve, so the device now looks as if the client is installed.
        ResolveInfo client = new ResolveInfo();
        client.activityInfo = new ActivityInfo();
        client.activityInfo.packageName = "com.taobao.taobao";
        client.activityInfo.name = "com.taobao.MainActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.taobao.taobao"), client);
        System.out.println("openShop with the client installed:");
        manager.openShop(activity);
        printOutcome(activity);
    }
}
