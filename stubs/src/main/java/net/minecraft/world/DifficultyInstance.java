// Stand-in for Minecraft's DifficultyInstance: the local difficulty at a spot (from the base difficulty and day).
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effective;

    public DifficultyInstance(Difficulty base, long dayTime, long chunkTime, float moonBrightness) {
        this.base = base;
        if (base == Difficulty.PEACEFUL) {
            effective = 0f;
        } else {
            float day = Math.min(Math.max((dayTime - 72000f) / 1440000f, 0f), 1f) * 0.25f;
            // Unlike Minecraft, a negative chunkTime is not clamped to zero here.
            float local = Math.min(chunkTime / 3600000f, 1f) * (base == Difficulty.HARD ? 1f : 0.75f)
                    + Math.min(moonBrightness * 0.25f, day);
            if (base == Difficulty.EASY) local *= 0.5f;
            effective = base.getId() * (0.75f + day + local);
        }
    }

    public Difficulty getDifficulty() { return base; }
    public float getEffectiveDifficulty() { return effective; }
}
