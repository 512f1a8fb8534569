// Stand-in for Minecraft's PoiManager: points of interest found from the level's block states, with taken tickets.
package net.minecraft.world.entity.ai.village.poi;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public class PoiManager {
    private final ServerLevel level;
    private final Map<BlockPos, Integer> taken = new HashMap<>();

    public PoiManager(ServerLevel level) { this.level = level; }

    /** The POI type whose states include the block state at pos. */
    public @Nullable Holder<PoiType> typeAt(BlockPos pos) {
        // The POI is read from the block state on every call, unlike Minecraft, which keeps POIs
        // and their tickets in its own saved storage, so here a POI changes as soon as its block
        // does.
        BlockState state = level.getBlockState(pos);
        Registry<PoiType> reg = BuiltInRegistries.POINT_OF_INTEREST_TYPE;
        for (PoiType t : reg) {
            if (t.matchingStates().contains(state)) {
                Identifier id = reg.getKey(t);
                return id == null ? Holder.direct(t) : reg.get(id).<Holder<PoiType>>map(h -> h).orElse(Holder.direct(t));
            }
        }
        return null;
    }

    public boolean exists(BlockPos pos, Predicate<Holder<PoiType>> type) {
        Holder<PoiType> h = typeAt(pos);
        return h != null && type.test(h);
    }

    public Optional<BlockPos> take(Predicate<Holder<PoiType>> type, BiPredicate<Holder<PoiType>, BlockPos> pos, BlockPos centre, int radius) {
        for (int dy = -radius; dy <= radius; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos p = centre.offset(dx, dy, dz);
                    Holder<PoiType> h = typeAt(p);
                    if (h == null || !type.test(h) || !pos.test(h, p)) continue;
                    int used = taken.getOrDefault(p, 0);
                    if (used >= h.value().maxTickets()) continue;
                    taken.put(p, used + 1);
                    return Optional.of(p);
                }
            }
        }
        return Optional.empty();
    }

    public boolean release(BlockPos pos) {
        Integer used = taken.get(pos);
        if (used == null) return false;
        if (used <= 1) taken.remove(pos); else taken.put(pos, used - 1);
        return true;
    }

    public int getFreeTickets(BlockPos pos) {
        Holder<PoiType> h = typeAt(pos);
        return h == null ? 0 : h.value().maxTickets() - taken.getOrDefault(pos, 0);
    }
}
