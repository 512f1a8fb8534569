// Stand-in for DataFixerUpper's Codec: encodes a value into a DynamicOps tree and decodes it back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<String> STRING = primitive("string", o -> o instanceof String s ? s : null);
    /**
     * Numbers count as true when their int value is nonzero, while DataFixerUpper's default tests
     * the byte value, so 256 reads true here but false there.
     */
    Codec<Boolean> BOOL = primitive("bool", o -> o instanceof Boolean b ? b : o instanceof Number n ? (Boolean) (n.intValue() != 0) : null);
    Codec<Byte> BYTE = primitive("byte", o -> o instanceof Number n ? n.byteValue() : null);
    Codec<Short> SHORT = primitive("short", o -> o instanceof Number n ? n.shortValue() : null);
    Codec<Integer> INT = primitive("int", o -> o instanceof Number n ? n.intValue() : null);
    Codec<Long> LONG = primitive("long", o -> o instanceof Number n ? n.longValue() : null);
    Codec<Float> FLOAT = primitive("float", o -> o instanceof Number n ? n.floatValue() : null);
    Codec<Double> DOUBLE = primitive("double", o -> o instanceof Number n ? n.doubleValue() : null);

    /** A leaf codec: the value goes into the tree as it is, and {@code read} converts it back (null = wrong type). */
    static <A> Codec<A> primitive(String name, Function<Object, A> read) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return DataResult.success(ops.createPrimitive(value));
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getPrimitive(input).flatMap(o -> {
                    A a = read.apply(o);
                    return a != null ? DataResult.success(a) : DataResult.error(() -> "Not a " + name + ": " + o);
                });
            }
        };
    }

    static <A> Codec<A> unit(A value) {
        return unit(() -> value);
    }

    static <A> Codec<A> unit(Supplier<A> value) {
        return MapCodec.unit(value).codec();
    }

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> supplier) {
        // This calls the supplier on every encode and parse, unlike DataFixerUpper, which memoizes
        // it.
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return supplier.get().encodeStart(ops, value);
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return supplier.get().parse(ops, input);
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    static Codec<Double> doubleRange(double min, double max) {
        return DOUBLE.validate(v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.validate(v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    static <E> Codec<List<E>> list(Codec<E> element) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<E> value) {
                List<T> out = new ArrayList<>();
                for (E e : value) {
                    DataResult<T> r = element.encodeStart(ops, e);
                    if (r.isError()) return r;
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out));
            }

            public <T> DataResult<List<E>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(in -> {
                    List<E> out = new ArrayList<>();
                    for (T t : in) {
                        DataResult<E> r = element.parse(ops, t);
                        // This stops at the first bad element with no partial list, unlike
                        // DataFixerUpper, which keeps decoding and returns the good elements as a
                        // partial result.
                        if (r.isError()) return r.map(x -> null);
                        out.add(r.getOrThrow());
                    }
                    return DataResult.success(List.copyOf(out));
                });
            }
        };
    }

    /** Keys must encode to strings. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> value) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : value.entrySet()) {
                    DataResult<String> k = keyCodec.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue);
                    if (k.isError()) return k.map(x -> null);
                    DataResult<T> v = valueCodec.encodeStart(ops, e.getValue());
                    if (v.isError()) return v;
                    out.put(k.getOrThrow(), v.getOrThrow());
                }
                return DataResult.success(ops.createMap(out));
            }

            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(in -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Map.Entry<String, T> e : in.entrySet()) {
                        DataResult<K> k = keyCodec.parse(ops, ops.createString(e.getKey()));
                        // Like the list codec, the first bad entry ends decoding with no partial
                        // map, unlike DataFixerUpper, which keeps the entries that decode.
                        if (k.isError()) return k.map(x -> null);
                        DataResult<V> v = valueCodec.parse(ops, e.getValue());
                        if (v.isError()) return v.map(x -> null);
                        out.put(k.getOrThrow(), v.getOrThrow());
                    }
                    return DataResult.success(out);
                });
            }
        };
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
                return from.apply(value).flatMap(a -> self.encodeStart(ops, a));
            }

            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(a -> to.apply(a).map(s -> (S) s));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), from);
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return flatXmap(check, check);
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> in) {
                T t = in.get(name);
                if (t == null) return DataResult.error(() -> "No key " + name + " in " + in.keySet());
                return self.parse(ops, t).mapError(m -> name + ": " + m);
            }

            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                return self.encodeStart(ops, value).map(t -> {
                    out.put(name, t);
                    return out;
                });
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        MapCodec<A> field = fieldOf(name);
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> in) {
                return in.containsKey(name) ? field.decode(ops, in).map(Optional::of) : DataResult.success(Optional.empty());
            }

            public <T> DataResult<Map<String, T>> encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> out) {
                return value.isPresent() ? field.encode(value.get(), ops, out) : DataResult.success(out);
            }
        };
    }

    /** A missing field decodes to the default; the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default Codec<A> orElse(A fallback) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return self.encodeStart(ops, value);
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                DataResult<A> r = self.parse(ops, input);
                return r.isError() ? DataResult.success(fallback) : r;
            }
        };
    }
}
