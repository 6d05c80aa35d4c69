/*
 * Builds the login answer for the game as one JSON object with six fixed keys. Values go in as
 * given, so guest is a JSON boolean and others is a plain string, not a nested object.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsonMaker {

    public static JSONObject makeLoginResponse(String uid, String userName, String token,
                                               String channel, boolean guest, String others) {
        Map<String, Object> response = new HashMap<String, Object>();
        response.put("uid", uid);
        response.put("userName", userName);
        response.put("token", token);
        response.put("channel", channel);
        response.put("guest", guest);
        response.put("others", others);
        // A HashMap has no order, so the JSON key order is not fixed; readers should look values
        // up by name.
        return new JSONObject(response);
    }
}
