/*
 * Unit tests for the Focus record, which counts shots fired close together in time. It covers
 * stacking up to the cap, the reset after the window, the window bound being inclusive, and
 * decoding from an empty saved tag.
 */
package com.fenvatia.gear;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import org.junit.jupiter.api.Test;

class FocusTest {
    @Test
    void shotsWithinTheWindowStackUpToTheCap() {
        Focus f = Focus.NONE.afterShot(1000);
        assertEquals(1, f.stacks());
        // A shot exactly WINDOW ticks after the last one still counts as within the window.
        f = f.afterShot(1000 + Focus.WINDOW);
        assertEquals(2, f.stacks());
        // Five more shots 10 ticks apart make seven in all, enough to hit the cap and stay there.
        for (int i = 1; i <= 5; i++) f = f.afterShot(f.lastShot() + 10);
        assertEquals(Focus.MAX, f.stacks());
    }

    @Test
    void aShotAfterTheWindowRestartsAtOne() {
        Focus f = new Focus(3, 100).afterShot(100 + Focus.WINDOW + 1);
        // The stack resets to 1 and the time moves to the new shot; since 100 + WINDOW + 1 equals
        // 131 here, WINDOW is 30.
        assertEquals(new Focus(1, 131), f);
    }

    @Test
    void stacksCountOnlyWithinTheWindowInclusive() {
        Focus f = new Focus(2, 100);
        assertEquals(2, f.active(100 + Focus.WINDOW));
        assertEquals(0, f.active(100 + Focus.WINDOW + 1));
        assertEquals(0, Focus.NONE.active(0));
    }

    @Test
    void missingSavedFieldsDecodeInactive() {
        // A tag with no fields decodes to zero stacks at time 0, which reads as inactive.
        Focus f = Focus.MAP_CODEC.codec().parse(NbtOps.INSTANCE, new CompoundTag()).getOrThrow();
        assertEquals(new Focus(0, 0L), f);
        assertEquals(0, f.active(5));
    }
}
