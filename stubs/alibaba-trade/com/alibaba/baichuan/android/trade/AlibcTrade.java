/*
 * Stand-in for Alibaba's trade and sign-in SDK, which no registry here serves (see the README).
 * It keeps only the members AliBcManager calls and answers from their input and its own state.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.AlibcMiniTradeBiz;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

import java.util.Map;

/**
 * Opens pages in the Taobao client where the device has it; Auto with the JumpH5 fail mode falls
 * back to the browser. Every other failure answers -1.
 */
public class AlibcTrade {

    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";
    private static final String EXTRA_SHOP_ID = "shopId";

    public static void openByBizCode(Activity activity, AlibcShopPage page, WebView webView,
                                     WebViewClient webViewClient, WebChromeClient webChromeClient,
                                     String bizCode, AlibcShowParams showParams,
                                     AlibcTaokeParams taokeParams, Map<String, String> trackParams,
                                     AlibcTradeCallback callback) {
        Intent client = clientIntent(activity, showParams);
        if (client != null) {
            client.putExtra(EXTRA_SHOP_ID, page.getShopId());
        }
        open(activity, client, null, showParams, callback);
    }

    public static void openByUrl(Activity activity, String identity, String url, WebView webView,
                                 WebViewClient webViewClient, WebChromeClient webChromeClient,
                                 AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                 Map<String, String> trackParams, AlibcTradeCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFailure(-1, "url is empty");
            return;
        }
        Uri uri = Uri.parse(url);
        Intent client = clientIntent(activity, showParams);
        if (client != null) {
            client.setAction(Intent.ACTION_VIEW).setData(uri);
        }
        open(activity, client, new Intent(Intent.ACTION_VIEW, uri), showParams, callback);
    }

    /**
     * The client's launch intent, or null where the device doesn't have it.
     */
    private static Intent clientIntent(Activity activity, AlibcShowParams showParams) {
        String pkg = "taobao".equals(showParams.getClientType()) ? TAOBAO_PACKAGE : showParams.getClientType();
        return activity.getPackageManager().getLaunchIntentForPackage(pkg);
    }

    private static void open(Activity activity, Intent client, Intent web, AlibcShowParams showParams,
                             AlibcTradeCallback callback) {
        Intent started;
        if (client != null) {
            started = client;
        } else if (web != null && showParams.getOpenType() == OpenType.Auto
                && showParams.getNativeOpenFailedMode() == AlibcFailModeType.AlibcNativeFailModeJumpH5) {
            started = web;
        } else {
            callback.onFailure(-1, "the Taobao client can't be opened");
            return;
        }
        if (AlibcMiniTradeBiz.isDebug()) {
            AlibcLogger.i("AlibcTrade", "open " + started);
        }
        // The stub always starts an outside activity and calls onTradeSuccess as soon as that
        // activity is started, and it never uses the WebView, its two clients, the bizCode or the
        // taoke and track parameters it is passed. Alibaba's SDK can instead show the page in the
        // given WebView, and it calls onTradeSuccess only after a trade has gone through.
        activity.startActivity(started);
        callback.onTradeSuccess(new AlibcTradeResult());
    }
}
