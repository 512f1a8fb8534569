// Stand-in for Iron's Artifice's GunItem: a gun with a magazine, fire delay and reload that fires bullets for players and mobs.
package io.redspace.irons_artifice.item;

import io.redspace.irons_artifice.IronsArtifice;
import io.redspace.irons_artifice.api.ComposeShotEvent;
import io.redspace.irons_artifice.api.GunShootEvent;
import io.redspace.irons_artifice.data.ShotComponents;
import io.redspace.irons_artifice.entity.BulletProjectile;
import io.redspace.irons_artifice.entity.IGunslingerMob;
import io.redspace.irons_artifice.gun.ArmPoseKind;
import io.redspace.irons_artifice.gun.Gun;
import io.redspace.irons_artifice.gun.ShotProfile;
import io.redspace.irons_artifice.registry.SoundRegistry;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

public class GunItem extends Item {
    private static final Map<ItemStack, Integer> AMMO = Collections.synchronizedMap(new WeakHashMap<>());
    private final Gun gun;

    public GunItem(Item.Properties properties, Gun gun) { super(properties); this.gun = gun; }

    public Gun getGun() { return gun; }

    public static boolean isReloading(ItemStack stack) { return ReloadState.get(stack) instanceof ReloadState r && !r.isFinished(); }

    public int getAmmo(ItemStack stack) {
        ReloadState r = ReloadState.get(stack);
        if (r != null && r.isFinished()) {
            ReloadState.clear(stack);
            AMMO.put(stack, gun.magazine());
        }
        return AMMO.getOrDefault(stack, gun.magazine());
    }

    public void reload(ItemStack stack, Level level) { if (!isReloading(stack)) ReloadState.start(stack, level, gun.reloadTicks()); }

    /** The gun's stats, adjusted by a gunslinger mob, then by ComposeShotEvent listeners. */
    public ShotProfile composeShot(LivingEntity shooter, ItemStack stack) {
        ShotProfile profile = new ShotProfile(gun);
        if (shooter instanceof Mob mob && shooter instanceof IGunslingerMob g) g.customizeMobShot(mob, profile);
        NeoForge.EVENT_BUS.post(new ComposeShotEvent(shooter, stack, profile));
        return profile;
    }

    /** Fires along {@code aim} if loaded and not cycling; returns whether a shot went off. */
    public boolean shoot(ServerLevel level, LivingEntity shooter, ItemStack stack, Vec3 aim) {
        if (isReloading(stack) || FireDelayState.isActive(shooter, stack)) return false;
        int ammo = getAmmo(stack);
        if (ammo <= 0) { reload(stack, level); return false; }
        ShotProfile profile = composeShot(shooter, stack);
        if (NeoForge.EVENT_BUS.post(new GunShootEvent.Pre(shooter, stack, profile)).isCanceled()) return false;
        AMMO.put(stack, ammo - 1);
        FireDelayState.start(shooter, gun.fireDelay());
        // Each pellet strays from the aim line by a gaussian angle whose width grows with spread.
        double sigma = Math.toRadians(profile.getValue(ShotComponents.SPREAD) * 0.3);
        Vec3 dir = aim.normalize();
        for (int i = 0; i < Math.max(1, Math.round(profile.getValue(ShotComponents.PROJECTILE_COUNT))); i++) {
            BulletProjectile bullet = new BulletProjectile(IronsArtifice.BULLET.get(), level);
            var r = shooter.getRandom();
            bullet.setup(shooter, dir.add(r.nextGaussian() * sigma, r.nextGaussian() * sigma, r.nextGaussian() * sigma),
                    (float) profile.getValue(ShotComponents.DAMAGE), profile.getValue(ShotComponents.RANGE));
            if (level.addFreshEntity(bullet)) bullet.resolve(level);
        }
        level.playSound(null, shooter.getX(), shooter.getY(), shooter.getZ(),
                (gun.armPoseKind() == ArmPoseKind.PISTOL ? SoundRegistry.REVOLVER_SHOOT : SoundRegistry.RIFLE_SHOOT).get(),
                shooter instanceof Player ? SoundSource.PLAYERS : SoundSource.HOSTILE, 2.0f, 1.0f);
        NeoForge.EVENT_BUS.post(new GunShootEvent.Post(shooter, stack, profile));
        if (ammo == 1) reload(stack, level);
        return true;
    }

    /** A mob fires at the middle of its target. */
    public boolean shootAt(ServerLevel level, Mob mob, ItemStack stack, LivingEntity target) {
        Vec3 mid = new Vec3(target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ());
        return shoot(level, mob, stack, mid.subtract(mob.getEyePosition()));
    }

    @Override public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!(level instanceof ServerLevel server)) return InteractionResult.SUCCESS;
        return shoot(server, player, player.getItemInHand(hand), player.getLookAngle()) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
    }
}
