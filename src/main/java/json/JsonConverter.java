package json;

import com.google.gson.Gson;

/**
 * Turns the native side's JSON into the given class.
 */
public final class JsonConverter {
    public final Gson gson = new Gson();

    public Object fromJson(Class type, String json) {
        return gson.fromJson(json, type);
    }
}
