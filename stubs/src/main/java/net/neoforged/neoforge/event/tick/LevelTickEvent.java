// Stand-in for NeoForge's LevelTickEvent: posted before and after each level's tick.
package net.neoforged.neoforge.event.tick;

import java.util.function.BooleanSupplier;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class LevelTickEvent extends Event {
    private final Level level;

    protected LevelTickEvent(BooleanSupplier haveTime, Level level) {
        // The haveTime supplier is dropped here, unlike NeoForge, which exposes it through
        // hasTime().
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    public static class Pre extends LevelTickEvent {
        public Pre(BooleanSupplier haveTime, Level level) {
            super(haveTime, level);
        }

        public Pre(Level level) {
            this(() -> true, level);
        }
    }

    public static class Post extends LevelTickEvent {
        public Post(BooleanSupplier haveTime, Level level) {
            super(haveTime, level);
        }

        public Post(Level level) {
            this(() -> true, level);
        }
    }
}
