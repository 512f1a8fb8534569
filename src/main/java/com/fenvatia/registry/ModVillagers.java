/*
 * Registers a lawman point-of-interest type and a lawman villager profession through two deferred
 * registers. The POI supplier reads the bounty board block's state definition, so that block must
 * already be registered when the supplier runs. The profession then recognises job sites by
 * comparing against the POI key.
 */
package com.fenvatia.registry;

import com.fenvatia.FenvaTia;
import com.fenvatia.block.BountyBoardBlock;
import com.google.common.collect.ImmutableSet;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The {@code fenvatia:lawman} POI claims the bounty_board block
 * states whose part is the master, and the {@code fenvatia:lawman}
 * profession uses that POI as its job site.
 */
public final class ModVillagers {

	private ModVillagers() { }

	public static final DeferredRegister<PoiType> POI_TYPES =
			DeferredRegister.create(Registries.POINT_OF_INTEREST_TYPE, "fenvatia");
	public static final DeferredRegister<VillagerProfession> PROFESSIONS =
			DeferredRegister.create(Registries.VILLAGER_PROFESSION, "fenvatia");

	/**
	 * Plain keys let the profession's predicates match POI holders by identity without resolving
	 * the deferred holder.
	 */
	public static final ResourceKey<PoiType> LAWMAN_POI_KEY = ResourceKey.create(
			Registries.POINT_OF_INTEREST_TYPE, FenvaTia.id("lawman"));
	public static final ResourceKey<VillagerProfession> LAWMAN_KEY = ResourceKey.create(
			Registries.VILLAGER_PROFESSION, FenvaTia.id("lawman"));

	public static final DeferredHolder<PoiType, PoiType> LAWMAN_POI =
			POI_TYPES.register("lawman", () -> {
				ImmutableSet.Builder<BlockState> states = ImmutableSet.builder();
				// Every possible state is visited, so each combination of the board's other
				// properties is kept whenever its part is the master.
				for (BlockState s : ModBlocks.BOUNTY_BOARD.get().getStateDefinition().getPossibleStates()) {
					if (s.getValue(BountyBoardBlock.PART).isMaster()) {
						states.add(s);
					}
				}
				// One ticket per board means one villager at a time can claim a board as its job
				// site, found within a range of one block.
				return new PoiType(states.build(), 1, 1);
			});

	/**
	 * Both the held and acquirable job-site tests accept only the lawman POI; no requested items,
	 * no secondary POI blocks and an empty trade map are given.
	 */
	public static final DeferredHolder<VillagerProfession, VillagerProfession> LAWMAN =
			PROFESSIONS.register("lawman", () -> new VillagerProfession(
					Component.translatable("entity.fenvatia.villager.lawman"),
					poi -> poi.is(LAWMAN_POI_KEY),
					poi -> poi.is(LAWMAN_POI_KEY),
					ImmutableSet.of(), ImmutableSet.of(),
					SoundEvents.VILLAGER_WORK_WEAPONSMITH, new Int2ObjectOpenHashMap<>()));
}
