/*
 * Adapts the WandouGamesApi SDK to the channel API: each override forwards to the SDK object and
 * reports back through IDispatcherCb with an integer code and optional JSON. init must run first,
 * since it fetches the shared WandouGamesApi from ChameleonApplication and stores it in a static
 * field that login, logout, buy and the lifecycle hooks use. Payment calls are posted to the UI
 * thread, and login, logout and payment results arrive in SDK listener callbacks rather than as
 * return values.
 */
package prj.chameleon.wandoujia;

import android.app.Activity;

import com.ijunhai.sdk.common.util.Log;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLogoutFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.LogoutFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

import org.json.JSONObject;

import prj.chameleon.channelapi.ChameleonApplication;
import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.JsonMaker;
import prj.chameleon.channelapi.SingleSDKChannelAPI;
import prj.chameleon.channelapi.UserInfo;

public class WandoujiaChannelAPI extends SingleSDKChannelAPI.SingleSDK {

    /**
     * Static and assigned in init; every method except onResume and onPause relies on init having
     * run first.
     */
    private static WandouGamesApi wandouGamesApi;

    @Override
    public void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        Log.i("wandoujia init");
        // Fetched from the application object rather than created here, so the instance is shared;
        // it is initialized with the activity before any login or pay call can use it.
        wandouGamesApi = ChameleonApplication.getWandouGamesApi();
        wandouGamesApi.init(activity);
        // Reports code 0 as soon as the SDK init call returns, without waiting for any SDK
        // callback.
        cb.onFinished(0, null);
    }

    @Override
    public void login(Activity activity, final IDispatcherCb cb, IAccountActionListener accountActionListener) {
        wandouGamesApi.login(new OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(LoginFinishType loginFinishType, UnverifiedPlayer unverifiedPlayer){
                // Code 1 signals a cancelled login; any other finish type is treated as success,
                // and the player's id and token are read.
                if(loginFinishType == LoginFinishType.CANCEL){
                    cb.onFinished(1, null);
                } else {
                    // Stores the result in the inherited userInfo field, replacing any earlier
                    // login's data.
                    userInfo = new UserInfo();
                    // userID
                    userInfo.uid = unverifiedPlayer.getId();
                    // user token
                    userInfo.sessionID = unverifiedPlayer.getToken();
                    // Builds the response with channel mChannel and the player's toString() text,
                    // then reports it with code 0.
                    JSONObject jo = JsonMaker.makeLoginResponse(userInfo.uid, "", userInfo.sessionID, mChannel, false, unverifiedPlayer.toString());
                    cb.onFinished(0, jo);
                }
            }
        });
    }

    @Override
    public void logout(Activity activity, final IDispatcherCb cb) {
        // Old-version games never reach the SDK logout; they get code 31 with a fixed
        // msg/content/extra object instead.
        if (isOldVersionGame()) {
            Log.i("wangoujia logout, OLD agent sdk api");
            try {
                JSONObject cbJSon = new JSONObject();
                cbJSon.put("msg", "继续游戏");
                cbJSon.put("content", 33);
                cbJSon.put("extra", "");
                cb.onFinished(31, cbJSon);
            } catch (Exception e) {
                e.printStackTrace();
                com.ijunhai.sdk.common.util.Log.e("wandoujia  " + e.getMessage());
                // If building the JSON fails, -1 is reported with no data.
                cb.onFinished(-1, null);
            }
        } else {
            Log.i("wandoujia logout, NEW agent sdk api");
            wandouGamesApi.logout(new OnLogoutFinishedListener() {
                @Override
                public void onLoginFinished(LogoutFinishType logoutFinishType) {
                    // 22 on LOGOUT_SUCCESS, 23 for any other type.
                    if (LogoutFinishType.LOGOUT_SUCCESS == logoutFinishType) {
                        com.ijunhai.sdk.common.util.Log.d("wandoujia logout success");
                        cb.onFinished(22, null);
                    } else {
                        com.ijunhai.sdk.common.util.Log.i("wangoujia logout fail");
                        cb.onFinished(23, null);
                    }
                }
            });
        }
    }

    @Override
    public void charge(final Activity activity, final String orderId, final String roleId, final String roleName, final String serverId, final String currencyName, final String payInfo, final int rate, final int realPayMoney, boolean allowUserChange, final String notifyUrl, final IDispatcherCb cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwards to buy with currencyName as both product name and product id, and a
                // count of 1; buy posts to the UI thread again, so the payment starts one message
                // later.
                buy(activity, orderId, roleId, roleName, serverId, currencyName, currencyName, payInfo, 1, realPayMoney, notifyUrl, cb);
            }
        });
    }

    @Override
    public void buy(final Activity activity, final String orderId, final String roleId, final String roleName, final String serverId, final String productName, final String productID, final String payInfo, final int productCount, final int realPayMoney, final String notifyUrl, final IDispatcherCb cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 启动付款单
                wandouGamesApi.pay(activity, productName, realPayMoney, orderId, new OnPayFinishedListener() {
                    @Override
                    public void onPaySuccess(PayResult payResult){
                        com.ijunhai.sdk.common.util.Log.d("wandoujia 支付成功 : " + payResult);
                        cb.onFinished(0, null);
                    }

                    @Override
                    public void onPayFail(PayResult payResult){
                        com.ijunhai.sdk.common.util.Log.d("wandoujia 支付失败 : " + payResult);
                        cb.onFinished(11, null);
                    }
                });
            }
        });
    }

    @Override
    public void antiAddiction(Activity activity, final IDispatcherCb cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject ret = new JSONObject();
                try {
                    // Answers flag 2 with code 0 on every call without asking the SDK; -1 is
                    // reported only if building the object throws.
                    ret.put("flag", 2);
                    cb.onFinished(0, ret);
                } catch (Exception e){
                    cb.onFinished(-1, null);
                }
            }
        });
    }

    @Override
    public void exit(Activity activity, IDispatcherCb cb) {
        com.ijunhai.sdk.common.util.Log.d("wandoujia exit");
        // Reports code 26 at once, with no SDK call.
        cb.onFinished(26, null);
    }

    @Override
    public void onResume(Activity activity, IDispatcherCb cb){
        // The superclass hook runs first, whether or not init has happened.
        super.onResume(activity, cb);
        com.ijunhai.sdk.common.util.Log.d("wandoujia onResume");
        // Before init the field is null, as on first launch; the SDK is then skipped and cb is
        // never called, so callers must not wait on it.
        if(wandouGamesApi != null) {
            wandouGamesApi.onResume(activity);
            cb.onFinished(0, null);
        }else{
            com.ijunhai.sdk.common.util.Log.e("wandoujiaGamesApi is null. 首次启动是正常的");
        }
    }

    @Override
    public void onPause(Activity activity){
        super.onPause(activity);
        com.ijunhai.sdk.common.util.Log.d("wandoujia onPause");
        // Same null guard as onResume, but this hook has no callback to report either outcome.
        if(wandouGamesApi != null) {
            wandouGamesApi.onPause(activity);
        }
    }
}
