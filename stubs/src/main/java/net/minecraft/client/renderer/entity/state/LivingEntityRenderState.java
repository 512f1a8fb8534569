// Stand-in for Minecraft's LivingEntityRenderState: body and head angles, scale, walk and death.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot, yRot, xRot;
    public float scale = 1f;
    public float walkAnimationPos, walkAnimationSpeed;
    public float deathTime;
    public boolean isBaby, isCrouching;
}
