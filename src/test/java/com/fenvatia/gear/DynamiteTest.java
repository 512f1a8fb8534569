/*
 * Checks dynamite thrown by a player and by a dynamiter outlaw. Each test resets a fresh game with
 * a survival player on the ground at a fixed x. It clears the level's recorded explosions so that
 * only this test's blasts are counted. Sticks are found by searching the area around the player.
 */
package com.fenvatia.gear;

import static com.fenvatia.TestGame.tickUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.TestGame;
import com.fenvatia.bounty.OutlawTrait;
import com.fenvatia.duel.Duels;
import com.fenvatia.entity.DynamiteEntity;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.registry.ModItems;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DynamiteTest {
    /**
     * Shared x coordinate where the player stands and where things are placed relative to the
     * player.
     */
    private static final double X = 9100.5;
    private ServerPlayer p;
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        Launcher.Game g = TestGame.fresh();
        p = g.player();
        level = g.level();
        p.setGameMode(GameType.SURVIVAL);
        p.teleportTo(X, level.groundY, 0.5);
        level.explosions.clear();
    }

    /**
     * Finds every dynamite entity within 30 blocks of the player.
     */
    private List<DynamiteEntity> sticks() {
        return level.getEntitiesOfClass(DynamiteEntity.class, new AABB(p.position(), p.position()).inflate(30));
    }

    @Test
    void aThrownStickBurnsDownAndBlastsBodiesButNoBlocks() {
        ItemStack stack = new ItemStack(ModItems.DYNAMITE.get(), 3);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Pitch 90 looks straight down, so the stick lands by the player.
        p.setXRot(90); // thrown at the feet
        Mob zombie = EntityType.ZOMBIE.create(level, EntitySpawnReason.EVENT);
        // Nine blocks east of the player at first, so it should be out of the blast until it is
        // moved next to the stick.
        zombie.snapTo(X + 9, level.groundY, 0.5, 180, 0);
        level.addFreshEntity(zombie);
        // A stone block one block east of the player, used to show that the blast leaves blocks
        // standing.
        BlockPos wall = new BlockPos(9101, level.groundY, 0);
        level.setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());

        assertTrue(stack.use(level, p, InteractionHand.MAIN_HAND).consumesAction());
        // Each throw uses up one stick from the stack of three.
        assertEquals(2, stack.getCount());
        DynamiteEntity stick = sticks().getFirst();
        assertSame(p, stick.getOwner());
        // One tick short of the fuse, nothing has gone off yet.
        Launcher.tick(DynamiteEntity.FUSE - 1);
        assertTrue(level.explosions.isEmpty());
        assertTrue(stick.isAlive());

        zombie.teleportTo(stick.getX() + 1.5, level.groundY, stick.getZ()); // standing by it as it blows
        Launcher.tick(1);
        assertEquals(1, level.explosions.size());
        Level.Explosion blast = level.explosions.getFirst();
        assertSame(stick, blast.source());
        // Interaction NONE and no fire: the blast hurts entities but leaves blocks and sets
        // nothing alight.
        assertEquals(Level.ExplosionInteraction.NONE, blast.interaction());
        assertFalse(blast.fire());
        assertTrue(stick.isRemoved());
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
        assertTrue(level.getBlockState(wall).is(Blocks.STONE));
    }

    @Test
    void aDynamiterOutlawLobsALitStickAtHisTarget() {
        // Spawns the outlaw 10 blocks south of the player and gives him the player as his target,
        // then waits up to 40 ticks for a stick to appear.
        OutlawEntity o = Duels.outlaw(level, 1, OutlawTrait.DYNAMITER, X, 10.5);
        o.setTarget(p);
        tickUntil(40, () -> !sticks().isEmpty());
        DynamiteEntity stick = sticks().getFirst();
        assertSame(o, stick.getOwner());
        // An outlaw's stick is expected to have 46 ticks of fuse left when first seen, and it
        // blows after exactly that many ticks.
        assertEquals(46, stick.getFuse());
        Launcher.tick(46);
        assertTrue(level.explosions.stream().anyMatch(e -> e.source() == stick));
        assertTrue(stick.isRemoved());
    }
}
