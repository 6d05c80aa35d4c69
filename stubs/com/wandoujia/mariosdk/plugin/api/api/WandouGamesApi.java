// Stand-in for the Wandoujia games SDK.
package com.wandoujia.mariosdk.plugin.api.api;

import android.app.Activity;

import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLogoutFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.LogoutFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

import java.util.UUID;

public class WandouGamesApi {
    // The stand-in's one account
    private final String playerId = UUID.randomUUID().toString();
    private boolean signedIn;

    public void init(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    /** Signs the one account in at once, with a fresh token. */
    public void login(OnLoginFinishedListener listener) {
        signedIn = true;
        listener.onLoginFinished(LoginFinishType.LOGIN_SUCCESS,
                new UnverifiedPlayer(playerId, UUID.randomUUID().toString()));
    }

    /** Fails when no one is signed in. */
    public void logout(OnLogoutFinishedListener listener) {
        boolean wasSignedIn = signedIn;
        signedIn = false;
        listener.onLoginFinished(wasSignedIn ? LogoutFinishType.LOGOUT_SUCCESS : LogoutFinishType.LOGOUT_FAIL);
    }

    /** No billing here: every payment answers unpaid. */
    public void pay(Activity activity, String productName, long money, String orderId, OnPayFinishedListener listener) {
        listener.onPayFail(new PayResult(orderId, money));
    }
}
