// Stand-in for NeoForge's ModConfigSpec: typed config values with defaults and ranges, backed by a night-config TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;
import org.jspecify.annotations.Nullable;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private @Nullable CommentedConfig config;

    ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /**
     * Loads the TOML file (creating it with the defaults when absent), puts the default in place of every
     * missing or invalid value, writes the file back if anything was corrected, and makes it this spec's config.
     */
    public CommentedFileConfig load(Path file) {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig c = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        boolean exists = Files.exists(file);
        if (exists) {
            try {
                c.load();
            } catch (ParsingException e) {
                c.clear();
                exists = false;
            }
        }
        if (correct(c) > 0 || !exists) c.save();
        this.config = c;
        return c;
    }

    /** Uses an already loaded (e.g. in-memory) config, corrected first. */
    public void acceptConfig(CommentedConfig c) {
        correct(c);
        this.config = c;
    }

    public boolean isLoaded() {
        return config != null;
    }

    public @Nullable CommentedConfig getConfig() {
        return config;
    }

    /** Returns how many values were missing or invalid and were set to their defaults. */
    public int correct(CommentedConfig c) {
        int fixed = 0;
        for (Map.Entry<List<String>, String> e : sectionComments.entrySet()) {
            if (c.get(e.getKey()) == null) c.set(e.getKey(), c.createSubConfig());
            c.setComment(e.getKey(), e.getValue());
        }
        for (ConfigValue<?> v : values) {
            if (!v.validator.test(c.get(v.path))) {
                c.set(v.path, v.defaultValue instanceof Enum<?> en ? en.name() : v.defaultValue);
                fixed++;
            }
            if (v.comment != null) c.setComment(v.path, v.comment);
        }
        return fixed;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private @Nullable String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) sectionComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder push(List<String> names) {
            names.forEach(this::push);
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > path.size()) throw new IllegalArgumentException("Attempted to pop " + count + " when only " + path.size() + " pushed");
            for (int i = 0; i < count; i++) path.removeLast();
            return this;
        }

        private <V extends ConfigValue<?>> V add(V v) {
            values.add(v);
            comment = null;
            return v;
        }

        private List<String> pathOf(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            return List.copyOf(p);
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(pathOf(name), defaultValue, o -> o != null && validator.test(o), o -> (T) o, comment));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return define(name, defaultValue, o -> defaultValue.getClass().isInstance(o));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathOf(name), defaultValue, comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(name), defaultValue, min, max, range(min, max)));
        }

        public LongValue defineInRange(String name, long defaultValue, long min, long max) {
            return add(new LongValue(pathOf(name), defaultValue, min, max, range(min, max)));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(name), defaultValue, min, max, range(min, max)));
        }

        private String range(Object min, Object max) {
            String r = "Range: " + min + " ~ " + max;
            return comment == null ? r : comment + "\n" + r;
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Missing pop() for " + path);
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values), new LinkedHashMap<>(sectionComments));
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final Predicate<Object> validator;
        final Function<Object, T> convert;
        final @Nullable String comment;
        @Nullable ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator, Function<Object, T> convert, @Nullable String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.convert = convert;
            this.comment = comment;
        }

        /** Throws IllegalStateException before the config is loaded. */
        @Override
        public T get() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            // This stub reads the config on every call, whereas NeoForge caches the value until
            // the config is reloaded.
            Object raw = spec.config.get(path);
            return validator.test(raw) ? convert.apply(raw) : defaultValue;
        }

        public T getDefault() {
            return defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        /** Sets the value in the config (an in-memory one holding the defaults if none is loaded yet). */
        public void set(T value) {
            if (spec == null) throw new IllegalStateException("Spec not built");
            // With no config loaded yet, this stub installs an in-memory config filled with the
            // defaults and stores the value there, whereas NeoForge's set throws
            // IllegalStateException when no config is present.
            if (spec.config == null) spec.acceptConfig(CommentedConfig.inMemory());
            spec.config.set(path, value instanceof Enum<?> e ? e.name() : value);
        }

        public void save() {
            if (spec != null && spec.config instanceof CommentedFileConfig f) f.save();
        }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        IntValue(List<String> path, int def, int min, int max, String comment) {
            super(path, def, o -> o instanceof Number n && n.doubleValue() == n.longValue() && n.longValue() >= min && n.longValue() <= max,
                    o -> ((Number) o).intValue(), comment);
        }

        @Override
        public int getAsInt() {
            return get();
        }
    }

    public static class LongValue extends ConfigValue<Long> implements LongSupplier {
        LongValue(List<String> path, long def, long min, long max, String comment) {
            super(path, def, o -> o instanceof Number n && n.doubleValue() == n.longValue() && n.longValue() >= min && n.longValue() <= max,
                    o -> ((Number) o).longValue(), comment);
        }

        @Override
        public long getAsLong() {
            return get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        DoubleValue(List<String> path, double def, double min, double max, String comment) {
            super(path, def, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    o -> ((Number) o).doubleValue(), comment);
        }

        @Override
        public double getAsDouble() {
            return get();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(List<String> path, boolean def, @Nullable String comment) {
            super(path, def, o -> o instanceof Boolean, o -> (Boolean) o, comment);
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, E def, @Nullable String comment) {
            super(path, def, o -> find(def, o) != null, o -> find(def, o), comment);
        }

        private static <E extends Enum<E>> @Nullable E find(E def, @Nullable Object o) {
            for (E e : def.getDeclaringClass().getEnumConstants()) {
                if (e == o || e.name().equalsIgnoreCase(String.valueOf(o))) return e;
            }
            return null;
        }
    }
}
