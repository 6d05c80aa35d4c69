/*
 * Adapters answer each call through onFinished; data can be null, as after the failed charge in
 * the tests.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

/** The game's callback: each channel call answers with a result code and, for some, data. */
public interface IDispatcherCb {
    void onFinished(int retCode, JSONObject data);
}
