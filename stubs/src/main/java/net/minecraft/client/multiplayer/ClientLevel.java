// Stand-in for Minecraft's ClientLevel: the client's level; made from a source level (the integrated server's) it shows
// that level's entities and time, as if synced.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class ClientLevel extends Level {
    private final @Nullable Level source;

    public ClientLevel(ResourceKey<Level> dimension, long seed) {
        super(dimension, true, seed);
        source = null;
    }

    public ClientLevel(Level source) {
        super(source.dimension(), true, 0L);
        this.source = source;
    }

    public Iterable<Entity> entitiesForRendering() { return getAllEntities(); }

    @Override
    public List<Entity> getAllEntities() { return source != null ? source.getAllEntities() : super.getAllEntities(); }

    @Override
    public @Nullable Entity getEntity(int id) { return source != null ? source.getEntity(id) : super.getEntity(id); }

    @Override
    public long getGameTime() { return source != null ? source.getGameTime() : super.getGameTime(); }
}
