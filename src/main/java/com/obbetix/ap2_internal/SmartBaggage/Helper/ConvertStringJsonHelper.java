/*
 * Parses a response string into a Gson JsonObject. It returns null instead of throwing when the
 * input is null, malformed or not an object.
 */
package com.obbetix.ap2_internal.SmartBaggage.Helper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ConvertStringJsonHelper {

    public static final JsonObject convertStringJson(String dataResponse) {
        JsonObject jsonObject = null;
        try {
            jsonObject = (JsonObject) new JsonParser().parse(dataResponse.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
