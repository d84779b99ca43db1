package com.quadalio.qfim.core;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetwork;

import java.util.Set;

import util.AppContextHolder;

/**
 * In a class of its own: the connector registers its network callback once per process, with the
 * context of the first test that uses it.
 */
public class ImNetworkTest extends ImServerTestBase {

    @Test
    public void returningNetworkReconnectsAVerifiedAccountOnlyAfterALoss() {
        connectAndLogIn();
        ConnectivityManager manager = (ConnectivityManager) AppContextHolder.INSTANCE.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Set<ConnectivityManager.NetworkCallback> callbacks = shadowOf(manager).getNetworkCallbacks();
        Network network = ShadowNetwork.newInstance(1);

        callbacks.forEach(c -> c.onAvailable(network));
        idleFor(1000);
        assertFalse(events.toString(), events.contains("loginSuccess"));

        callbacks.forEach(c -> c.onLost(network));
        callbacks.forEach(c -> c.onAvailable(network));
        await("relogin", () -> events.contains("loginSuccess"));
    }
}
