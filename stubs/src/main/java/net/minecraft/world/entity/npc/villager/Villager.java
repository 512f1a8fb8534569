// Stand-in for Minecraft's Villager: villager data (profession), a memory brain and POI release.
package net.minecraft.world.entity.npc.villager;

import java.util.Optional;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class Villager extends AbstractVillager {
    /** Only POIs listed in data/minecraft/tags/point_of_interest_type/acquirable_job_site.json are taken as jobs. */
    private static final TagKey<PoiType> ACQUIRABLE_JOB_SITE =
            TagKey.create(Registries.POINT_OF_INTEREST_TYPE, Identifier.withDefaultNamespace("acquirable_job_site"));
    private VillagerData villagerData = new VillagerData(VillagerData.NO_PROFESSION, 1);
    private final Brain<Villager> brain = new Brain<>();

    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }
    public VillagerData getVillagerData() { return villagerData; }
    public Brain<Villager> getBrain() { return brain; }

    /** Forgets the remembered POI and frees its ticket at the level's POI manager. */
    public void releasePoi(MemoryModuleType<GlobalPos> type) {
        brain.getMemory(type).ifPresent(g -> {
            // A POI remembered in another dimension is not released, unlike Minecraft, which looks
            // up that dimension's level and releases it there.
            if (level() instanceof ServerLevel level && level.dimension() == g.dimension()) {
                level.getPoiManager().release(g.pos());
            }
        });
        brain.eraseMemory(type);
    }

    /** Host stand-in for the job-site behaviour: a jobless adult claims a free matching POI within 16 blocks. */
    @Override
    public void aiStep() {
        super.aiStep();
        // A jobless adult takes a job at once, without walking to it or first holding it as a
        // potential job site as Minecraft's brain behaviours do.
        if (tickCount % 40 != 0 || isBaby() || !(level() instanceof ServerLevel level)
                || !villagerData.profession().is(VillagerProfession.NONE)) { return; }
        Registry<VillagerProfession> reg = BuiltInRegistries.registry(Registries.VILLAGER_PROFESSION);
        for (Identifier id : reg.keySet()) {
            Holder.Reference<VillagerProfession> prof = reg.get(id).orElse(null);
            if (prof == null) continue;
            Optional<BlockPos> site = level.getPoiManager().take(prof.value().acquirableJobSite().and(t -> t.is(ACQUIRABLE_JOB_SITE)), (t, p) -> true, blockPosition(), 16);
            if (site.isPresent()) {
                brain.setMemory(MemoryModuleType.JOB_SITE, GlobalPos.of(level.dimension(), site.get()));
                villagerData = villagerData.withProfession(prof);
                return;
            }
        }
    }

    @Override
    protected void updateTrades(ServerLevel level) { }
    @Override
    protected void rewardTradeXp(MerchantOffer offer) { }
    @Override
    public @Nullable AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) { return null; }
}
