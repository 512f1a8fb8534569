/*
 * Turns an outlaw into the outlaw model's render state and draws it with a pillager face and the
 * held item. extractRenderState copies the entity's looks and status flags and works out lasso
 * strain from the tether's release tick. It then reads the main-hand gun through extractGun, which
 * LawmanRenderer also calls. A duel stance then overrides the hand items and the raised gun, so
 * that step has to come after extractGun. The texture is picked from the stored skin index,
 * wrapped into the skin table.
 */
package com.fenvatia.client.render;

import com.fenvatia.FenvaTia;
import com.fenvatia.bounty.BountyGenerator;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.entity.OutlawLooks;
import com.fenvatia.lasso.LassoService;
import com.fenvatia.lasso.LassoTether;

import io.redspace.irons_artifice.gun.ArmPoseKind;
import io.redspace.irons_artifice.item.FireDelayState;
import io.redspace.irons_artifice.item.GunItem;
import io.redspace.irons_artifice.item.ReloadState;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/**
 * Renderer for {@link OutlawEntity} on the outlaw model, with a pillager face and the held item.
 * Also extracts the gun pose, shared with {@link LawmanRenderer}.
 */
public class OutlawRenderer extends MobRenderer<OutlawEntity, OutlawRenderState, OutlawModel> {

    private static final Identifier[] SKINS = new Identifier[BountyGenerator.SKINS];

    static {
        for (int i = 0; i < SKINS.length; i++) {
            SKINS[i] = FenvaTia.id("textures/entity/outlaw/outlaw_" + i + ".png");
        }
    }

    public OutlawRenderer(EntityRendererProvider.Context context) {
        super(context, new OutlawModel(context.bakeLayer(OutlawModel.LAYER)), 0.5f);
        addLayer(new PillagerFaceLayer(this, context.getModelSet()));
        addLayer(new ItemInHandLayer<>(this));
    }

    /**
     * floorMod wraps any index, negative ones too, into the table; with eight skins, 9 maps to 1
     * and -1 maps to 7.
     */
    public static Identifier skin(int index) { return SKINS[Math.floorMod(index, SKINS.length)]; }

    @Override
    public OutlawRenderState createRenderState() { return new OutlawRenderState(); }

    @Override
    public void extractRenderState(OutlawEntity entity, OutlawRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, this.itemModelResolver, partialTicks);
        // The raw skin is stored unwrapped. The hat is looked up from it here, and the texture
        // wraps it later through skin.
        state.skin = entity.getSkin();
        state.hat = OutlawLooks.hat(state.skin);
        state.surrendered = entity.isSurrendered();
        state.henchman = entity.isHenchman();
        state.aggressive = entity.isAggressive();
        state.riding = entity.isPassenger();
        // Outlaws wear no star.
        state.badge = null;
        state.parley = entity.isParleying();
        state.duelStance = entity.inDuel() && !entity.isAggressive();
        LassoTether tether = LassoService.tether(entity);
        state.bound = tether != null;
        state.strain = 0f;
        if (tether != null && tether.struggles()) {
            // Same strain curve as for lawmen: 0 while 100 or more ticks remain and 1 at or past
            // freeAt; 40 ticks left gives 0.6. The long difference is divided as a float.
            long left = tether.freeAt() - entity.level().getGameTime();
            state.strain = Mth.clamp(1f - left / 100f, 0f, 1f);
        }
        extractGun(entity, state, partialTicks);
        // In a duel stance nothing is drawn in the hands and the gun stays down.
        if (state.duelStance) {
            // These hand states were filled by extractArmedEntityRenderState above. Clearing them
            // after extractGun also undoes any gunUp it set.
            state.rightHandItemState.clear();
            state.leftHandItemState.clear();
            state.gunUp = false;
        }
    }

    /**
     * Read the main-hand gun into the state: pistol or rifle hold, whether it is raised, and the
     * reload progress while reloading.
     */
    static void extractGun(LivingEntity entity, OutlawRenderState state, float partialTicks) {
        // Reset first, so a mob holding anything but a gun ends with pose NONE, a lowered gun and
        // reload at -1.
        state.gunPose = OutlawRenderState.GunPose.NONE;
        state.gunUp = false;
        state.reload = -1f;
        ItemStack held = entity.getMainHandItem();
        if (!(held.getItem() instanceof GunItem gun)) return;
        // Any arm pose kind other than PISTOL is drawn as a rifle hold.
        state.gunPose = gun.getGun().armPoseKind()
            == ArmPoseKind.PISTOL
            ? OutlawRenderState.GunPose.PISTOL : OutlawRenderState.GunPose.RIFLE;
        // Raised when an aggressive mob holds it, while reloading, or while firing.
        boolean reloading = GunItem.isReloading(held);
        state.gunUp = entity instanceof Mob m && m.isAggressive()
            || reloading || FireDelayState.isActive(entity, held);
        ReloadState reload = ReloadState.get(held);
        // Progress is read only while a reload is running and its state is present and not
        // finished; otherwise reload stays at -1.
        if (reloading && reload != null && !reload.isFinished()) {
            state.reload = reload.percent(partialTicks);
        }
    }

    @Override
    public Identifier getTextureLocation(OutlawRenderState state) { return skin(state.skin); }
}
