/*
 * Wraps the trade SDK behind one shared instance. init starts the SDK asynchronously, and login
 * and logout2 run the SDK's account flow and record the result in the loggedIn flag. openShop and
 * openUrl open pages through AlibcTrade, with show parameters built on each call. Results arrive
 * through SDK callbacks: login and logout2 pass them on to the caller's LoginCallback, while the
 * page openers only log and show toasts. enableDebug turns on debug output in two SDK modules.
 */
package com.quadalio.taobaolibrary;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.AlibcMiniTradeBiz;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

import java.util.HashMap;
import java.util.Map;

public class AliBcManager {

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls don't
     * create two instances.
     */
    public static AliBcManager instance;
    /**
     * Cached login state: set to true on a successful login, false on a failed login or a
     * successful logout; a failed logout leaves it unchanged.
     */
    public boolean loggedIn = false;

    /**
     * Receives the outcome of login or logout2; error gets a message built from the SDK's code and
     * text.
     */
    public interface LoginCallback {
        public void error(String msg);

        public void success();
    }

    public static synchronized AliBcManager getInstance() {
        if (instance == null) {
            instance = new AliBcManager();
        }

        return instance;
    }

    public void init(Application application) {

        // Returns before the SDK is ready; a failure is logged, and nothing else tells callers
        // whether setup worked.
        AlibcTradeSDK.asyncInit(application, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(code).append("初始化失败: ").append(msg);
                AlibcLogger.e("AliBcManager", stringBuilder.toString());
            }
        });
    }

    public void login(LoginCallback callback) {
        // When already logged in, it reports success at once without showing the login UI or
        // asking the SDK about its session.
        if (loggedIn) {
            callback.success();
            return;
        }
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String nickName) {
                loggedIn = true;
                callback.success();
            }

            @Override
            public void onFailure(int code, String msg) {
                loggedIn = false;
                // Code and text are joined with no separators; for example, code 5 and msg "x"
                // give "code5msgx".
                callback.error("code" + code + "msg" + msg);
            }
        });
    }

    public void logout2(LoginCallback callback) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String nickName) {
                loggedIn = false;
                callback.success();
            }

            @Override
            public void onFailure(int code, String msg) {

                // Unlike a failed login, a failed logout leaves loggedIn as it was.
                callback.error("code" + code + "msg" + msg);
            }
        });
    }

    public void openShop(Activity activity) {
        // 1.配置打开方式
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        // Native open type with no failure mode set, unlike openUrl, which falls back to an H5
        // page.
        alibcShowParams.setOpenType(OpenType.Native);
        alibcShowParams.setClientType("taobao");
        alibcShowParams.setBackUrl("");

        // 2.配置淘客信息
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
        alibcTaokeParams.setPid("YOUR_TAOKE_PID");

        // 3.配置其他信息
        Map<String, String> trackParams = new HashMap<>();

        // Turned into a string to give the shop id passed to AlibcShopPage.
        int userId =65626181;

        AlibcShopPage shopPageObj = new AlibcShopPage(userId + "");
        // A new WebViewClient and WebChromeClient are created on each call; in the callback, only
        // failure code -1 shows a toast, and other failures are only logged.
        AlibcTrade.openByBizCode(activity, shopPageObj, null, new WebViewClient(), new WebChromeClient(), "shop", alibcShowParams, alibcTaokeParams,trackParams, new AlibcTradeCallback() {

            @Override
            public void onFailure(int code, String msg) {
                AlibcLogger.e("MainActivity", "code=" + code + ", msg=" + msg);
                if (code == -1) {
                    Toast.makeText(activity, "唤端失败，失败模式为none", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                AlibcLogger.i("MainActivity", "open detail page success");
            }
        });
    }

    public void openUrl(Activity context,String url) {
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        // Auto lets the SDK choose how to open the URL.
        alibcShowParams.setOpenType(OpenType.Auto);
        alibcShowParams.setClientType("taobao");
        alibcShowParams.setBackUrl("");
        // 唤端失败时跳转H5
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        Map<String, String> trackParams = new HashMap<>();
        // Taoke params are null here, unlike in openShop; on failure only code -1 shows the SDK
        // message, and success shows a short toast.
        AlibcTrade.openByUrl(context, "", url, null, new WebViewClient(), new WebChromeClient(), alibcShowParams,
                null, trackParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult result) {
                        AlibcLogger.i("MainActivity", "request success");
                        Toast.makeText(context, "onTradeSuccess", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        AlibcLogger.e("MainActivity", "code=" + code + ", msg=" + msg);
                        if (code == -1) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Turns on debug output in both the common module and the mini-trade module.
     */
    public void enableDebug() {
        AlibcTradeCommon.turnOnDebug();
        AlibcMiniTradeBiz.turnOnDebug();
    }

    /**
     * Empty: loggedIn and the shared instance keep their values.
     */
    public void dispose() {
    }


}
