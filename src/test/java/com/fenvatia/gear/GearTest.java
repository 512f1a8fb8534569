/*
 * Checks three pieces of gear: the skillet's daze, the pot poncho's chance to turn hits, and the
 * stranger's hat steadying quick shots. Each test starts from a fresh game with a survival player
 * and a zombie placed just in front of them. Sounds recorded by the level are cleared, so sound
 * counts cover only the test. Chance-based effects are checked by repeating the action many times
 * and accepting a range around the expected count.
 */
package com.fenvatia.gear;

import static com.fenvatia.duel.Duels.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.TestGame;
import com.fenvatia.item.SkilletItem;
import com.fenvatia.registry.ModAttachments;
import com.fenvatia.registry.ModItems;
import com.fenvatia.registry.ModSounds;
import io.redspace.irons_artifice.damage.DamageSources;
import io.redspace.irons_artifice.data.ShotComponents;
import io.redspace.irons_artifice.gun.ShotProfile;
import io.redspace.irons_artifice.item.GunItem;
import io.redspace.irons_artifice.registry.ItemRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GearTest {
    private static final double X = 9300.5;
    private ServerPlayer p;
    private ServerLevel level;
    private Mob zombie;

    @BeforeEach
    void setUp() {
        Launcher.Game g = TestGame.fresh();
        p = g.player();
        level = g.level();
        p.setGameMode(GameType.SURVIVAL);
        p.teleportTo(X, level.groundY, 0.5);
        zombie = EntityType.ZOMBIE.create(level, EntitySpawnReason.EVENT);
        // At z 2.0 the zombie is 1.5 blocks from the player, within melee reach.
        zombie.snapTo(X, level.groundY, 2.0, 180, 0);
        level.addFreshEntity(zombie);
        level.sounds.clear();
    }

    /**
     * Counts recorded sounds by identity with the given sound event.
     */
    private long sounds(Object sound) {
        return level.sounds.stream().filter(s -> s.sound() == sound).count();
    }

    @Test
    void everySkilletHitBonksAndSomeDaze() {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SKILLET.get()));
        int dazes = 0;
        for (int i = 0; i < 200; i++) {
            // Effects, health and target are reset on every swing so that each of the 200 swings
            // is judged on its own.
            zombie.removeAllEffects();
            zombie.setHealth(zombie.getMaxHealth());
            zombie.setTarget(p);
            assertTrue(p.attack(zombie));
            if (zombie.hasEffect(MobEffects.SLOWNESS)) {
                dazes++;
                // A dazed mob gets Slowness at amplifier 3 and Weakness at amplifier 1. It gets no
                // Nausea and drops its target.
                assertEquals(3, zombie.getEffect(MobEffects.SLOWNESS).getAmplifier());
                assertEquals(1, zombie.getEffect(MobEffects.WEAKNESS).getAmplifier());
                assertFalse(zombie.hasEffect(MobEffects.NAUSEA));
                assertNull(zombie.getTarget());
            }
        }
        assertEquals(200, sounds(ModSounds.SKILLET_BONK.get()));
        // At 40% of 200 swings about 80 dazes are expected; the bounds allow for chance.
        assertTrue(dazes > 55 && dazes < 105, dazes + " dazes in 200 full swings (40%)");

        // A dazed mob's melee is cancelled, and it cannot take a target, until the daze wears off.
        assertTrue(Daze.isDazed(zombie));
        assertFalse(zombie.doHurtTarget(level, p));
        assertEquals(p.getMaxHealth(), p.getHealth());
        zombie.setTarget(p);
        // A target set on a dazed mob is cleared within one tick.
        Launcher.tick(1);
        assertNull(zombie.getTarget());
        // After DAZE_TICKS the daze has worn off and the zombie's melee lands again.
        Launcher.tick(SkilletItem.DAZE_TICKS);
        assertTrue(zombie.doHurtTarget(level, p));

        // A dazed player is also made nauseous.
        ServerPlayer rival = new ServerPlayer(level, "Rival");
        rival.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SKILLET.get()));
        // The rival swings up to 60 times, healing the player each time, until a daze lands on the
        // player.
        for (int i = 0; i < 60 && !Daze.isDazed(p); i++) {
            p.setHealth(p.getMaxHealth());
            rival.attack(p);
        }
        // On a player the Nausea lasts 40 ticks longer than the daze itself.
        assertEquals(SkilletItem.DAZE_TICKS + 40, p.getEffect(MobEffects.NAUSEA).getDuration());
        // A dazed player's own attack is refused.
        assertFalse(p.attack(zombie));
        Launcher.tick(SkilletItem.DAZE_TICKS);
        assertFalse(Daze.isDazed(p));
    }

    @Test
    void thePotPonchoTurnsAQuarterOfShotsAndATenthOfOtherBlows() {
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.POT_PONCHO.get()));
        DamageSource shot = DamageSources.bullet(null, zombie);
        DamageSource blow = zombie.damageSources().mobAttack(zombie);
        DamageSource fall = p.damageSources().fall();
        int shots = 0, blows = 0, falls = 0;
        for (int i = 0; i < 400; i++) {
            p.setHealth(p.getMaxHealth());
            if (!p.hurtServer(level, shot, 1)) shots++;
            if (!p.hurtServer(level, blow, 1)) blows++;
            if (!p.hurtServer(level, fall, 1)) falls++;
        }
        // About 100 of 400 shots are expected to be turned at 25%, and about 40 blows at 10%.
        assertTrue(shots > 70 && shots < 130, shots + " of 400 shots turned (25%)");
        assertTrue(blows > 20 && blows < 60, blows + " of 400 blows turned (10%)");
        // Fall damage is never turned.
        assertEquals(0, falls);
        // Every turned hit plays one clank sound and tells the player "Clank!" once.
        assertEquals(shots + blows, sounds(ModSounds.PONCHO_CLANK.get()));
        assertEquals(shots + blows, said(p, "Clank!"));

        p.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        // With the poncho taken off, every shot lands.
        for (int i = 0; i < 40; i++) {
            p.setHealth(p.getMaxHealth());
            assertTrue(p.hurtServer(level, shot, 1));
        }
    }

    @Test
    void theStrangersHatSteadiesQuickShots() {
        ItemStack gun = new ItemStack(ItemRegistry.SIX_SHOOTER.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, gun);
        GunItem item = (GunItem) gun.getItem();
        // Spread and recoil are measured before the hat is worn, as the baseline.
        double spread = item.composeShot(p, gun).getValue(ShotComponents.SPREAD);
        double recoil = item.composeShot(p, gun).getValue(ShotComponents.CAMERA_RECOIL_MULTIPLIER);
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.STRANGERS_HAT.get()));

        for (int shot = 1; shot <= 5; shot++) {
            assertTrue(gun.use(level, p, InteractionHand.MAIN_HAND).consumesAction());
            assertEquals(Math.min(shot, Focus.MAX), p.getData(ModAttachments.FOCUS).stacks());
            ShotProfile next = item.composeShot(p, gun);
            // Each focus stack cuts spread and recoil by 22% of the baseline up to the cap; at two
            // stacks keep is 1 - 0.44 = 0.56.
            double keep = 1 - 0.22 * Math.min(shot, Focus.MAX);
            assertEquals(spread * keep, next.getValue(ShotComponents.SPREAD), 1e-6);
            assertEquals(recoil * keep, next.getValue(ShotComponents.CAMERA_RECOIL_MULTIPLIER), 1e-6);
            // Six ticks between shots keeps each shot inside the focus window.
            Launcher.tick(6);
        }
        assertEquals(1, said(p, "Steady ■□□□"));
        assertEquals(2, said(p, "Steady ■■■■"));

        // Waiting a full window lets focus lapse, and spread returns to the baseline.
        Launcher.tick(Focus.WINDOW);
        assertEquals(spread, item.composeShot(p, gun).getValue(ShotComponents.SPREAD), 1e-6);

        p.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        Focus before = p.getData(ModAttachments.FOCUS);
        assertTrue(gun.use(level, p, InteractionHand.MAIN_HAND).consumesAction());
        // Without the hat, firing leaves the stored focus unchanged.
        assertEquals(before, p.getData(ModAttachments.FOCUS));
    }
}
