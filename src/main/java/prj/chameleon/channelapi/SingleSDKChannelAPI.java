/*
 * Declares the contract for channel adapters that each wrap one games SDK. A subclass is
 * configured with its channel name and API generation. It then receives init, login and the other
 * game calls, and answers each through the IDispatcherCb passed with it. onResume and onPause
 * follow the activity lifecycle and may be left as no-ops.
 */
package prj.chameleon.channelapi;

import android.app.Activity;

public class SingleSDKChannelAPI {

    /** A channel adapter over one SDK; the game calls it and is answered through IDispatcherCb. */
    public static abstract class SingleSDK {
        /**
         * Not set here; subclasses fill it.
         */
        protected UserInfo userInfo;
        /**
         * The name given to configure; null until configure runs.
         */
        protected String mChannel;
        /**
         * Set only by configure, which may be called again to switch, as the tests do for logout.
         */
        private boolean oldVersionGame;

        /** The game says its channel name and whether it was built against the old agent SDK API. */
        public void configure(String channel, boolean oldVersionGame) {
            this.mChannel = channel;
            this.oldVersionGame = oldVersionGame;
        }

        protected boolean isOldVersionGame() {
            return oldVersionGame;
        }

        public abstract void init(Activity activity, boolean isDebug, IDispatcherCb cb);

        public abstract void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener);

        public abstract void logout(Activity activity, IDispatcherCb cb);

        public abstract void charge(Activity activity, String orderId, String roleId, String roleName, String serverId, String currencyName, String payInfo, int rate, int realPayMoney, boolean allowUserChange, String notifyUrl, IDispatcherCb cb);

        public abstract void buy(Activity activity, String orderId, String roleId, String roleName, String serverId, String productName, String productID, String payInfo, int productCount, int realPayMoney, String notifyUrl, IDispatcherCb cb);

        public abstract void antiAddiction(Activity activity, IDispatcherCb cb);

        public abstract void exit(Activity activity, IDispatcherCb cb);

        /**
         * Empty by default, so an adapter that does not override it sends no callback on resume.
         */
        public void onResume(Activity activity, IDispatcherCb cb) {
        }

        public void onPause(Activity activity) {
        }
    }
}
