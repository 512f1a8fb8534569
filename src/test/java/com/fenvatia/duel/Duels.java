package com.fenvatia.duel;

import com.fenvatia.FenvaTia;
import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.BountyKind;
import com.fenvatia.bounty.OutlawTrait;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.registry.ModEntities;
import io.redspace.irons_artifice.registry.ItemRegistry;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Launcher;

/** Shared steps of the lasso, duel and gear tests: a wanted outlaw, ticking, what the player was told, advancements. */
public final class Duels {
    private Duels() {
    }

    /** A wanted outlaw of this tier and trait at (x, ground, z), facing north, holding a six-shooter. */
    public static OutlawEntity outlaw(ServerLevel level, int tier, OutlawTrait trait, double x, double z) {
        OutlawEntity o = ModEntities.OUTLAW.get().create(level, EntitySpawnReason.EVENT);
        o.snapTo(x, level.groundY, z, 180, 0);
        o.setupWanted(new Bounty(UUID.randomUUID(), BountyKind.OUTLAW, tier, "Bart", "Black", 3, Bounty.NO_TARGET, 0, 10, 5,
                trait, Optional.empty()), UUID.randomUUID());
        o.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ItemRegistry.SIX_SHOOTER.get()));
        level.addFreshEntity(o);
        return o;
    }


    /** How many messages the player was sent whose English text contains {@code part}. */
    public static long said(ServerPlayer p, String part) {
        return p.received.stream().map(Component::getString).filter(s -> s.contains(part)).count();
    }

    private static AdvancementHolder adv(ServerPlayer p, String name) {
        return p.level().getServer().getAdvancements().get(FenvaTia.id(name));
    }

    public static boolean granted(ServerPlayer p, String name) {
        return p.getAdvancements().getOrStartProgress(adv(p, name)).isDone();
    }

    /** Takes the advancement back, so a test can see it granted again. */
    public static void revoke(ServerPlayer p, String name) {
        p.getAdvancements().getOrStartProgress(adv(p, name)).revokeProgress("granted");
    }

    /** Turns the player to look at {@code at}. */
    public static void lookAt(ServerPlayer p, Vec3 at) {
        Vec3 d = at.subtract(p.getEyePosition());
        p.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        p.setXRot((float) Math.toDegrees(-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }
}
