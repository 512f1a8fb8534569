// Stand-in for Brigadier's CommandContext: the source, the input and the arguments parsed by name.
package com.mojang.brigadier.context;

import java.lang.invoke.MethodType;
import java.util.HashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    /**
     * This map is public and holds plain values, unlike Brigadier, where it is private and holds
     * ParsedArgument entries with ranges.
     */
    public final Map<String, Object> arguments = new HashMap<>();

    public CommandContext(S source, String input) {
        this.source = source;
        this.input = input;
    }

    public S getSource() { return source; }
    public String getInput() { return input; }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Class<?> boxed = MethodType.methodType(clazz).wrap().returnType();
        if (!boxed.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is " + value.getClass() + ", not " + clazz);
        }
        @SuppressWarnings("unchecked") V v = (V) value;
        return v;
    }
}
