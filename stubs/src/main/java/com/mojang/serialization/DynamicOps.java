// Stand-in for DataFixerUpper's DynamicOps: how codecs build and take apart one tree format (map keys are strings).
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T empty();

    /** Makes a leaf from a String, Boolean, Byte, Short, Integer, Long, Float or Double. */
    T createPrimitive(Object value);

    /** The leaf as a String, Boolean or Number. */
    DataResult<Object> getPrimitive(T input);

    T createList(List<T> elements);

    DataResult<List<T>> getList(T input);

    /** Keys in insertion order. */
    T createMap(Map<String, T> entries);

    DataResult<Map<String, T>> getMap(T input);

    default T createString(String v) { return createPrimitive(v); }
    default T createInt(int v) { return createPrimitive(v); }
    default T createLong(long v) { return createPrimitive(v); }
    default T createBoolean(boolean v) { return createPrimitive(v); }
    default T createDouble(double v) { return createPrimitive(v); }
    default T createFloat(float v) { return createPrimitive(v); }

    default DataResult<String> getStringValue(T input) {
        return getPrimitive(input).flatMap(o -> o instanceof String s ? DataResult.success(s) : DataResult.error(() -> "Not a string: " + o));
    }

    default DataResult<Number> getNumberValue(T input) {
        return getPrimitive(input).flatMap(o -> o instanceof Number n ? DataResult.success(n) : DataResult.error(() -> "Not a number: " + o));
    }
}
