/*
 * Checks AliBcManager's sign-in, sign-out, shop and URL opening and debug switch against the Alibc
 * SDK classes, which keep their state in statics. setUp must clear that state and the manager
 * singleton before each test. Callback answers are recorded in order in results, and tests compare
 * them with loggedIn, the SDK session, the started intent and the latest toast.
 */
package com.quadalio.taobaolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AliBcManagerTest {

    private AliBcManager manager;
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    private final AliBcManager.LoginCallback callback = new AliBcManager.LoginCallback() {
        @Override
        public void error(String msg) {
            // The message arrives already formatted by the manager. SDK onFailure(1001,
            // "AlibcTradeSDK is not initialized") is recorded as "error code1001msgAlibcTradeSDK
            // is not initialized".
            results.add("error " + msg);
        }

        @Override
        public void success() {
            results.add("success");
        }
    };

    @Before
    public void setUp() throws Exception {
        // The stand-in SDK keeps its state in statics: start each test with it fresh.
        Field application = AlibcTradeSDK.class.getDeclaredField("application");
        application.setAccessible(true);
        // With application null, isInitialized is false, so showLogin fails with 1001 until
        // manager.init runs.
        application.set(null, null);
        // Ends any session left by an earlier test. With no session, logout answers 1002, which
        // this callback ignores.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            public void onSuccess(int loginResult, String openId, String nickName) {
            }

            public void onFailure(int code, String msg) {
            }
        });
        // AlibcLogger.i drops info lines until debug is turned on again.
        AlibcLogger.setDebug(false);
        // Nulls the singleton so that getInstance hands this test a manager whose loggedIn no
        // earlier test set.
        AliBcManager.instance = null;
        manager = AliBcManager.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Registers a launcher activity for the Taobao package with Robolectric's package manager.
     * getLaunchIntentForPackage in AlibcTrade.clientIntent then returns an intent instead of null.
     */
    private void installTaobaoClient() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.taobao.taobao");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.taobao.taobao";
        info.activityInfo.name = "com.taobao.MainActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, info);
    }

    @Test
    public void initThenLoginSignsIn() {
        // asyncInit answers onSuccess before it returns, so the login right after already finds
        // the SDK ready.
        manager.init(RuntimeEnvironment.getApplication());
        manager.login(callback);

        assertEquals(List.of("success"), results);
        assertTrue(manager.loggedIn);
        assertTrue(AlibcLogin.getInstance().getSession() != null);
    }

    @Test
    public void loginFailureReachesCallbackAsCodeAndMessage() {
        manager.login(callback);

        assertEquals(List.of("error code1001msgAlibcTradeSDK is not initialized"), results);
        assertFalse(manager.loggedIn);
    }

    @Test
    public void loginAnswersFromTheCachedFlagWithoutAskingTheSdk() {
        // Set directly, with no SDK session behind it. The null session below shows that login
        // never reached showLogin.
        manager.loggedIn = true;
        manager.login(callback);

        assertEquals(List.of("success"), results);
        assertNull(AlibcLogin.getInstance().getSession());
    }

    @Test
    public void logout2SignsOutAndClearsTheFlag() {
        manager.init(RuntimeEnvironment.getApplication());
        manager.login(callback);
        manager.logout2(callback);

        assertEquals(List.of("success", "success"), results);
        assertFalse(manager.loggedIn);
        assertNull(AlibcLogin.getInstance().getSession());
    }

    @Test
    public void failedLogout2KeepsTheFlag() {
        // The flag says signed in, but the SDK holds no session, so logout answers 1002 and the
        // flag has to stay set.
        manager.loggedIn = true;
        manager.logout2(callback);

        assertEquals(List.of("error code1002msgno session to sign out of"), results);
        assertTrue(manager.loggedIn);
    }

    @Test
    public void openShopOpensTheShopInTheTaobaoClient() {
        installTaobaoClient();
        manager.openShop(activity);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.taobao.taobao", started.getComponent().getPackageName());
        // Only AlibcTrade.openByBizCode puts this extra, taking it from the page the manager
        // builds.
        assertEquals("65626181", started.getStringExtra("shopId"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void openShopWithoutTheClientShowsTheToastForMinusOne() {
        // With no client, clientIntent is null and openByBizCode passes no web intent, so open
        // answers -1 whatever the show params say.
        manager.openShop(activity);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("唤端失败，失败模式为none", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openUrlFallsBackToTheWebPage() {
        // No client is installed, so the browser intent is started. AlibcTrade.open does that only
        // for OpenType.Auto with the JumpH5 fail mode.
        manager.openUrl(activity, "https://example.com/item?id=1");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/item?id=1", started.getDataString());
        assertNull(started.getPackage());
        assertEquals("onTradeSuccess", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openUrlWithAnEmptyUrlShowsTheSdkMessage() {
        // openByUrl answers onFailure(-1, "url is empty") before building any intent, and the
        // toast shows that message.
        manager.openUrl(activity, "");

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("url is empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enableDebugTurnsOnTheSdkDebugOutput() {
        manager.openUrl(activity, "https://example.com/a");
        assertFalse(loggedInfo("request success"));

        manager.enableDebug();
        // The "open" line below is logged only while both AlibcLogger's flag and
        // AlibcMiniTradeBiz.isDebug are on.
        manager.openUrl(activity, "https://example.com/b");
        assertTrue(loggedInfo("request success"));
        // Intent.toString prints only the scheme and host of its data, so the path "/b" shows as
        // "...".
        assertTrue(loggedInfo("open Intent { act=android.intent.action.VIEW dat=https://example.com/... }"));
    }

    private static boolean loggedInfo(String msg) {
        // Matches the message exactly, at INFO level, under any tag.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.INFO && l.msg.equals(msg));
    }
}
