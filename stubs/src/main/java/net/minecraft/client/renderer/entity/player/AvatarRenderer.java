// Stand-in for Minecraft's AvatarRenderer: the player renderer on a plain humanoid mesh.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.*;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.client.renderer.entity.state.*;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class AvatarRenderer<T extends AbstractClientPlayer> extends LivingEntityRenderer<T, AvatarRenderState, PlayerModel> {
    public AvatarRenderer(EntityRendererProvider.Context context, boolean slim) {
        // Unlike Minecraft's player renderer, this one adds no layers, so held items, armour and
        // capes are not drawn unless a caller adds them.
        super(context, new PlayerModel(LayerDefinition.create(HumanoidModel.createMesh(), 64, 64)
                .bakeRoot(), slim), 0.5f);
    }

    @Override
    public AvatarRenderState createRenderState() { return new AvatarRenderState(); }

    @Override
    public void extractRenderState(T player, AvatarRenderState state, float partialTicks) {
        super.extractRenderState(player, state, partialTicks);
        ArmedEntityRenderState.extractArmedEntityRenderState(player, state, itemModelResolver, partialTicks);
        state.skin = player.getSkin();
        state.name = player.getPlainTextName();
        state.isUsingItem = player.isUsingItem();
        HumanoidArm main = player.getMainArm();
        state.useItemArm = !player.isUsingItem() ? null
                : player.getUsedItemHand() == InteractionHand.MAIN_HAND ? main : main.getOpposite();
        state.ticksUsingItem = player.isUsingItem() ? player.getTicksUsingItem() + partialTicks : 0f;
        HumanoidModel.ArmPose mainPose = pose(player, InteractionHand.MAIN_HAND);
        HumanoidModel.ArmPose offPose = pose(player, InteractionHand.OFF_HAND);
        state.rightArmPose = main == HumanoidArm.RIGHT ? mainPose : offPose;
        state.leftArmPose = main == HumanoidArm.RIGHT ? offPose : mainPose;
    }

    private static HumanoidModel.ArmPose pose(AbstractClientPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) return HumanoidModel.ArmPose.EMPTY;
        HumanoidModel.ArmPose custom = IClientItemExtensions.of(stack).getArmPose(player, hand, stack);
        // Without a custom pose, every held item gives ITEM. Minecraft picks poses such as bow or
        // block from the item's use animation.
        return custom != null ? custom : HumanoidModel.ArmPose.ITEM;
    }

    @Override
    public Identifier getTextureLocation(AvatarRenderState state) {
        return state.skin != null ? state.skin : AbstractClientPlayer.DEFAULT_SKIN;
    }
}
