// Stand-in for Minecraft's VillagerProfession: a name, which POIs count as its job site, and its work sound.
package net.minecraft.world.entity.npc.villager;

import com.google.common.collect.ImmutableSet;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import org.jspecify.annotations.Nullable;

public record VillagerProfession(Component name, Predicate<Holder<PoiType>> heldJobSite,
        Predicate<Holder<PoiType>> acquirableJobSite, ImmutableSet<Item> requestedItems, ImmutableSet<Block> secondaryPoi,
        @Nullable SoundEvent workSound, Int2ObjectMap<?> trades) {
    /**
     * Only the key of the jobless profession is declared, while Minecraft also declares one for
     * each job.
     */
    public static final ResourceKey<VillagerProfession> NONE =
            ResourceKey.create(Registries.VILLAGER_PROFESSION, Identifier.withDefaultNamespace("none"));
}
