// Stand-in for Minecraft's IronGolem: a neutral mob that may be player-built.
package net.minecraft.world.entity.animal.golem;

import java.util.UUID;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class IronGolem extends PathfinderMob implements NeutralMob {
    private boolean playerCreated;
    private @Nullable UUID angerTarget;

    public IronGolem(EntityType<? extends IronGolem> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 100.0).add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0).add(Attributes.ATTACK_DAMAGE, 15.0);
    }

    @Override
    protected AttributeSupplier.Builder fallbackAttributes() { return createAttributes(); }
    public boolean isPlayerCreated() { return playerCreated; }
    public void setPlayerCreated(boolean playerCreated) { this.playerCreated = playerCreated; }

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        super.setTarget(target);
        // Any target set here makes the golem angry with no time limit, unlike Minecraft, where
        // anger runs out on a timer.
        angerTarget = target != null ? target.getUUID() : null;
    }

    @Override
    public boolean isAngry() { return angerTarget != null; }
    @Override
    public void stopBeingAngry() { angerTarget = null; super.setTarget(null); }
}
