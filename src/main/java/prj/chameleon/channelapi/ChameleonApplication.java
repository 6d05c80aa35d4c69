/*
 * Holds the games SDK in a static field that Application.onCreate fills before any activity
 * starts, so activity code reads it through getWandouGamesApi.
 */
package prj.chameleon.channelapi;

import android.app.Application;

import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

/** Named in the manifest: creates the one Wandoujia SDK instance that the channel adapter uses. */
public class ChameleonApplication extends Application {
    private static WandouGamesApi wandouGamesApi;

    @Override
    public void onCreate() {
        super.onCreate();
        wandouGamesApi = new WandouGamesApi();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static WandouGamesApi getWandouGamesApi() {
        return wandouGamesApi;
    }
}
