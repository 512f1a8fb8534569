// Stand-in for Minecraft's MobEffectInstance: an effect with duration, amplifier and display flags.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;
    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) { this(effect, duration, 0); }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean showIcon() { return showIcon; }
    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }

    /** Merges a newly applied instance: a stronger amplifier replaces, an equal one extends. Returns true if changed. */
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        // No hidden effect is kept, whereas Minecraft stores a weaker but longer instance and
        // restores it when the stronger one ends.
        if (other.amplifier > amplifier) { amplifier = other.amplifier; duration = other.duration; changed = true; } else if (other.amplifier == amplifier && !isInfiniteDuration()
                && (other.isInfiniteDuration() || other.duration > duration)) {
            duration = other.duration;
            changed = true;
        }
        // Minecraft also applies a changed visible or icon flag on its own, whereas here the flags
        // follow only an amplifier or duration change.
        if (changed) { ambient = other.ambient; visible = other.visible; showIcon = other.showIcon; }
        return changed;
    }

    /** One tick passes; returns false once the effect has run out. */
    public boolean tick() { if (isInfiniteDuration()) return true; if (duration > 0) duration--; return duration > 0; }
    @Override
    public String toString() { return effect.value() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
