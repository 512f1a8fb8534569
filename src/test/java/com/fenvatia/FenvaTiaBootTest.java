/*
 * Boots the mod through the launcher, as NeoForge would start it, and checks the results of the
 * constructor's wiring. It checks that each deferred register filled its registry with the
 * expected paths and that the attribute and network listeners on the mod bus ran. It also checks
 * that the server dispatcher carries the mod's commands and that the lawman job site matches only
 * the board's master block states.
 */
package com.fenvatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.block.BountyBoardBlock;
import com.fenvatia.registry.ModBlocks;
import com.fenvatia.registry.ModEntities;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;

/** The mod booted through the launcher, as NeoForge starts it, fills every registry it names. */
class FenvaTiaBootTest {
    /**
     * Checks each path under the mod's namespace, and the failure message names both the registry
     * and the missing path.
     */
    private static void has(Registry<?> registry, String... paths) {
        for (String path : paths) {
            assertTrue(registry.containsKey(FenvaTia.id(path)), registry.key().location() + " lacks " + path);
        }
    }

    @Test
    void bootRegistersEverythingTheModNames() {
        // The first call boots the game, and later calls reuse it after resetting the player and
        // removing other entities.
        TestGame.fresh();
        has(BuiltInRegistries.BLOCK, "bounty_board");
        has(BuiltInRegistries.ITEM, "bounty_board", "bounty_writ", "outlaw_spawn_egg", "lawman_spawn_egg", "bounty_book",
                "deputy_star", "dynamite", "lasso", "skillet", "pot_poncho", "strangers_hat");
        has(BuiltInRegistries.registry(Registries.BLOCK_ENTITY_TYPE), "bounty_board");
        has(BuiltInRegistries.ENTITY_TYPE, "outlaw", "lawman", "dynamite", "lasso_loop");
        // A non-null supplier shows that the registerAttributes listener reached the mod bus
        // before the entity types were used.
        assertNotNull(DefaultAttributes.getSupplier(ModEntities.OUTLAW.get()));
        assertNotNull(DefaultAttributes.getSupplier(ModEntities.LAWMAN.get()));
        has(NeoForgeRegistries.ATTACHMENT_TYPES, "lawman", "lasso_tether", "bounty_records", "focus", "strangers_hat_given");
        has(BuiltInRegistries.DATA_COMPONENT_TYPE, "writ", "lasso_out");
        has(BuiltInRegistries.registry(Registries.SOUND_EVENT), "item.skillet.bonk", "item.pot_poncho.clank");
        has(BuiltInRegistries.registry(Registries.VILLAGER_PROFESSION), "lawman");
        has(BuiltInRegistries.registry(Registries.CREATIVE_MODE_TAB), "main");
        // These payload ids exist only if ModNetwork::register ran as a mod-bus listener.
        assertTrue(PayloadRegistrar.PAYLOADS.containsKey(FenvaTia.id("oath")));
        assertTrue(PayloadRegistrar.PAYLOADS.containsKey(FenvaTia.id("toggle_star")));
        var root = Launcher.server().getCommands().getDispatcher().getRoot();
        assertNotNull(root.getChild("fenvatia"));
        assertNotNull(root.getChild("doa"));
    }

    @Test
    void lawmanJobSiteIsTheBoardsMasterPartOnly() {
        TestGame.fresh();
        PoiType poi = BuiltInRegistries.POINT_OF_INTEREST_TYPE.getValue(FenvaTia.id("lawman"));
        assertNotNull(poi);
        // Every possible state is checked, so the test fails both when a non-master part counts as
        // a job site and when a master part does not.
        List<BlockState> states = ModBlocks.BOUNTY_BOARD.get().getStateDefinition().getPossibleStates();
        for (BlockState s : states) {
            assertEquals(s.getValue(BountyBoardBlock.PART).isMaster(), poi.is(s));
        }
    }
}
