// Stand-in for Minecraft's DimensionDataStorage: saved data by id, loaded from and saved to JSON files through its codec.
package net.minecraft.world.level.saveddata;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import org.jspecify.annotations.Nullable;

public class DimensionDataStorage {
    private final @Nullable Path dir;
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

    /** dir null: kept in memory only. */
    public DimensionDataStorage(@Nullable Path dir) { this.dir = dir; }

    private @Nullable Path file(SavedDataType<?> type) {
        return dir == null ? null : dir.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".json");
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> @Nullable T get(SavedDataType<T> type) {
        SavedData d = cache.get(type);
        if (d == null) {
            d = load(type);
            if (d != null) cache.put(type, d);
        }
        return (T) d;
    }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T d = get(type);
        if (d == null) {
            d = type.constructor().get();
            set(type, d);
        }
        return d;
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) { cache.put(type, data); }

    private <T extends SavedData> @Nullable T load(SavedDataType<T> type) {
        Path f = file(type);
        if (f == null || !Files.exists(f)) return null;
        try {
            JsonElement json = JsonParser.parseString(Files.readString(f));
            // A file that fails to parse throws here, whereas Minecraft's storage logs the error
            // and treats the data as absent.
            return type.codec().parse(JsonOps.INSTANCE, json).getOrThrow(m -> new IllegalStateException("Cannot load " + f + ": " + m));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes every dirty data to its file (if this storage has a directory) and clears the dirty flags. */
    private static <T extends SavedData> JsonElement encode(SavedDataType<T> type, T data) {
        return type.codec().encodeStart(JsonOps.INSTANCE, data).getOrThrow(m -> new IllegalStateException("Cannot save " + type.id() + ": " + m));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void saveAndJoin() {
        for (Map.Entry<SavedDataType<?>, SavedData> e : cache.entrySet()) {
            SavedData data = e.getValue();
            Path f = file(e.getKey());
            if (!data.isDirty() || f == null) continue;
            JsonElement json = encode((SavedDataType) e.getKey(), data);
            try {
                Files.createDirectories(f.getParent());
                // This stub writes pretty-printed JSON on the calling thread, whereas Minecraft
                // writes compressed NBT .dat files.
                Files.writeString(f, new GsonBuilder().setPrettyPrinting().create().toJson(json));
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            data.setDirty(false);
        }
    }
}
