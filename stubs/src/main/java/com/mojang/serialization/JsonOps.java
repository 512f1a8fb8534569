// Stand-in for DataFixerUpper's JsonOps: codec trees as gson JsonElements.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The library's JsonOps also offers a COMPRESSED instance; only the plain one exists here.
 */
public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override
    public JsonElement empty() {
        return JsonNull.INSTANCE;
    }

    @Override
    public JsonElement createPrimitive(Object v) {
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        return new JsonPrimitive((Number) v);
    }

    @Override
    public DataResult<Object> getPrimitive(JsonElement in) {
        if (in instanceof JsonPrimitive p) {
            return DataResult.success(p.isString() ? p.getAsString() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsNumber());
        }
        return DataResult.error(() -> "Not a primitive: " + in);
    }

    @Override
    public JsonElement createList(List<JsonElement> elements) {
        JsonArray a = new JsonArray();
        elements.forEach(a::add);
        return a;
    }

    @Override
    public DataResult<List<JsonElement>> getList(JsonElement in) {
        if (in instanceof JsonArray a) return DataResult.success(new ArrayList<>(a.asList()));
        return DataResult.error(() -> "Not a list: " + in);
    }

    @Override
    public JsonElement createMap(Map<String, JsonElement> entries) {
        JsonObject o = new JsonObject();
        entries.forEach(o::add);
        return o;
    }

    @Override
    public DataResult<Map<String, JsonElement>> getMap(JsonElement in) {
        if (in instanceof JsonObject o) return DataResult.success(new LinkedHashMap<>(o.asMap()));
        return DataResult.error(() -> "Not a map: " + in);
    }
}
