/*
 * Turns a lawman into the outlaw model's render state and draws it with a villager face, a chest
 * star and the held item. On each extraction, extractRenderState writes every field it owns. Skin
 * and hat come from one wrapped index, and the outlaw-only flags are set to false. The rank
 * follows the deputy flag and the lasso strain comes from the tether. The gun fields are filled
 * through OutlawRenderer.extractGun. getTextureLocation later reads the skin index back to pick
 * the texture.
 */
package com.fenvatia.client.render;

import com.fenvatia.FenvaTia;
import com.fenvatia.entity.LawmanEntity;
import com.fenvatia.entity.OutlawLooks;
import com.fenvatia.lasso.LassoService;
import com.fenvatia.lasso.LassoTether;
import com.fenvatia.law.Rank;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * Renderer for {@link LawmanEntity} on the outlaw model: a villager face, a sheriff or deputy star
 * ({@link LawmanBadgeLayer}) and the held item. Gun pose and lasso state are extracted as for outlaws.
 */
public class LawmanRenderer extends MobRenderer<LawmanEntity, OutlawRenderState, OutlawModel> {

    private static final Identifier[] SKINS = new Identifier[LawmanEntity.SKINS];
    /**
     * Indexed by the same wrapped skin number as SKINS, so skin 3 wears the derby and skins 0 to 2
     * the cattleman hat.
     */
    private static final OutlawLooks.Hat[] HATS = {
        OutlawLooks.Hat.CATTLEMAN, OutlawLooks.Hat.CATTLEMAN,
        OutlawLooks.Hat.CATTLEMAN, OutlawLooks.Hat.DERBY
    };

    static {
        for (int i = 0; i < SKINS.length; i++) {
            SKINS[i] = FenvaTia.id("textures/entity/lawman/lawman_" + i + ".png");
        }
    }

    public LawmanRenderer(EntityRendererProvider.Context context) {
        super(context, new OutlawModel(context.bakeLayer(OutlawModel.LAYER)), 0.5f);
        addLayer(new PillagerFaceLayer(this, context.getModelSet(), PillagerFaceLayer.VILLAGER));
        addLayer(new LawmanBadgeLayer(this));
        addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    public OutlawRenderState createRenderState() { return new OutlawRenderState(); }

    @Override
    public void extractRenderState(LawmanEntity entity, OutlawRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, this.itemModelResolver, partialTicks);
        // floorMod keeps any stored skin, negative ones too, inside the table: with four skins, -1
        // becomes 3. The result indexes both SKINS and HATS.
        int skin = Math.floorMod(entity.getSkin(), SKINS.length);
        state.skin = skin;
        state.hat = HATS[skin];
        // Lawmen never surrender, parley or take a duel stance, so these flags are written false
        // each time rather than left at an earlier value.
        state.surrendered = false;
        state.parley = false;
        state.duelStance = false;
        state.henchman = entity.isDeputy();
        // Deputies wear the deputy star, everyone else the sheriff's.
        state.badge = entity.isDeputy() ? Rank.DEPUTY : Rank.SHERIFF;
        state.aggressive = entity.isAggressive();
        state.riding = entity.isPassenger();

        LassoTether tether = LassoService.tether(entity);
        state.bound = tether != null;
        state.strain = 0f;
        if (tether != null && tether.struggles()) {
            // Ticks left until the tether lets go. Strain is 0 while 100 or more ticks remain and
            // climbs to 1 once freeAt is reached; 25 ticks left gives 1 - 0.25 = 0.75.
            float left = tether.freeAt() - entity.level().getGameTime();
            state.strain = Mth.clamp(1f - left / 100f, 0f, 1f);
        }
        OutlawRenderer.extractGun(entity, state, partialTicks);
    }

    @Override
    public Identifier getTextureLocation(OutlawRenderState state) {
        return SKINS[Math.floorMod(state.skin, SKINS.length)];
    }
}
