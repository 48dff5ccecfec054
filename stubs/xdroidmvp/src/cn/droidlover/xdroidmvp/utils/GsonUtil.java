// Stand-in for XDroidMvp's GsonUtil (library not served): a shared Gson and JSON <-> object helpers.
package cn.droidlover.xdroidmvp.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson gson() {
        return GSON;
    }

    public static String GsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /** Each element of the JSON array parsed as cls (primitive classes too); null for null JSON. */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(element, cls));
        }
        return list;
    }
}
