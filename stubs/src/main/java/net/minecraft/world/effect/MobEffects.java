// Stand-in for Minecraft's MobEffects: holders of the vanilla effects the mod names.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;

public final class MobEffects {
    private MobEffects() { }

    public static final Holder<MobEffect> SPEED = reg("speed", MobEffectCategory.BENEFICIAL, 0x33EBFF);
    public static final Holder<MobEffect> SLOWNESS = reg("slowness", MobEffectCategory.HARMFUL, 0x8BAFE0);
    public static final Holder<MobEffect> WEAKNESS = reg("weakness", MobEffectCategory.HARMFUL, 0x484D48);
    public static final Holder<MobEffect> NAUSEA = reg("nausea", MobEffectCategory.HARMFUL, 0x551D4A);
    public static final Holder<MobEffect> REGENERATION = reg("regeneration", MobEffectCategory.BENEFICIAL, 0xCD5CAB);
    public static final Holder<MobEffect> RESISTANCE = reg("resistance", MobEffectCategory.BENEFICIAL, 0x9146F0);
    public static final Holder<MobEffect> BLINDNESS = reg("blindness", MobEffectCategory.HARMFUL, 0x1F1F23);

    private static Holder<MobEffect> reg(String name, MobEffectCategory category, int color) {
        // Holds only a category and a colour, whereas Minecraft's speed, slowness and weakness
        // also carry attribute modifiers.
        MobEffect effect = new MobEffect(category, color);
        effect.name = name;
        return new Holder.Reference<>(ResourceKey.create(Registries.MOB_EFFECT, Identifier.withDefaultNamespace(name)), effect);
    }
}
