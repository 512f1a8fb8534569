// Stand-in for Iron's Artifice's IGunslingerMob: a mob that fires guns and may adjust each shot it composes.
package io.redspace.irons_artifice.entity;

import io.redspace.irons_artifice.data.ShotComponents;
import io.redspace.irons_artifice.data.ValueModifier;
import io.redspace.irons_artifice.gun.ShotProfile;
import net.minecraft.world.entity.Mob;

public interface IGunslingerMob {
    default void customizeMobShot(Mob mob, ShotProfile profile) { applyDefaultMobNerfs(mob, profile); }

    /** Mobs shoot a little wider and weaker than players. */
    static void applyDefaultMobNerfs(Mob mob, ShotProfile profile) {
        profile.modifyValue(ShotComponents.SPREAD, new ValueModifier(1.5, ValueModifier.Operation.ADD, ValueModifier.Type.HARMFUL));
        profile.modifyValue(ShotComponents.DAMAGE, new ValueModifier(-0.25, ValueModifier.Operation.MULTIPLY_TOTAL, ValueModifier.Type.HARMFUL));
    }
}
