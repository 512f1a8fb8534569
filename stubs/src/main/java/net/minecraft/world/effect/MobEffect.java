// Stand-in for Minecraft's MobEffect: a category and a colour.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    String name = "effect";

    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }
    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }
    /**
     * Built from the name field, not from the registry id as in Minecraft.
     */
    public String getDescriptionId() { return "effect.minecraft." + name; }
    @Override
    public String toString() { return name; }
}
