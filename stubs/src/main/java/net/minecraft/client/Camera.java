// Stand-in for Minecraft's Camera: position, facing and the viewing entity in plain fields.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

import org.jspecify.annotations.Nullable;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot, yRot;
    private @Nullable Entity entity;

    /** Places the camera at {@code entity}'s eyes, looking where it looks. */
    public void setup(Entity entity, float partialTicks) {
        this.entity = entity;
        set(entity.getEyePosition(partialTicks), entity.getXRot(), entity.getYRot());
    }

    /** Degrees, Minecraft convention: yaw 0 looks to +Z, pitch 90 looks down. */
    public void set(Vec3 position, float xRot, float yRot) {
        this.position = position;
        this.xRot = xRot;
        this.yRot = yRot;
    }

    public Quaternionf rotation() {
        return new Quaternionf().rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0);
    }

    public Vec3 position() { return position; }

    public @Nullable Entity entity() { return entity; }

    public Vector3fc forwardVector() { return rotation().transform(new Vector3f(0, 0, 1)); }

    public Vector3fc leftVector() { return rotation().transform(new Vector3f(1, 0, 0)); }
}
