// Stand-in for Minecraft's DamageType: a message id, exhaustion and scaling kept as plain values.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
    public DamageType(String msgId) { this(msgId, 0.1f); }
}
