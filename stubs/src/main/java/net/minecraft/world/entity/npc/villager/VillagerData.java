// Stand-in for Minecraft's VillagerData: profession holder and level.
package net.minecraft.world.entity.npc.villager;

import com.google.common.collect.ImmutableSet;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

/**
 * Holds no villager type, unlike Minecraft's VillagerData, which has type, profession and level.
 */
public record VillagerData(Holder<VillagerProfession> profession, int level) {
    public static final Holder<VillagerProfession> NO_PROFESSION = new Holder.Reference<>(VillagerProfession.NONE,
            new VillagerProfession(Component.literal("none"), p -> false, p -> false, ImmutableSet.of(), ImmutableSet.of(),
                    null, new Int2ObjectOpenHashMap<>()));

    public VillagerData withProfession(Holder<VillagerProfession> profession) {
        return new VillagerData(profession, level);
    }
}
