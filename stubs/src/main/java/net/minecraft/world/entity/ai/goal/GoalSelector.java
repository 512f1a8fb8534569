// Stand-in for Minecraft's GoalSelector: goals by priority; each tick stops, starts and ticks them, honouring flags.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class GoalSelector {
    /** A goal with its priority and running state. */
    public static final class Entry {
        public final int priority;
        public final Goal goal;
        public boolean running;

        Entry(int priority, Goal goal) { this.priority = priority; this.goal = goal; }

        void stop() { if (running) { running = false; goal.stop(); } }
    }

    private final List<Entry> entries = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void removeGoal(Goal goal) { removeAllGoals(g -> g == goal); }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (Entry e : List.copyOf(entries)) if (filter.test(e.goal)) { e.stop(); entries.remove(e); }
    }

    public List<Entry> getAvailableGoals() { return List.copyOf(entries); }

    /** Stops goals that can't go on, starts usable ones whose flags are free (or held by a lower priority), ticks the rest. */
    public void tick() {
        for (Entry e : List.copyOf(entries)) if (e.running && !e.goal.canContinueToUse()) e.stop();
        for (Entry e : List.copyOf(entries)) {
            if (e.running || !entries.contains(e) || !e.goal.canUse()) continue;
            List<Entry> clash = entries.stream().filter(o -> o.running && !Collections.disjoint(o.goal.getFlags(), e.goal.getFlags())).toList();
            if (clash.stream().anyMatch(o -> o.priority <= e.priority || !o.goal.isInterruptable())) continue;
            clash.forEach(Entry::stop);
            e.running = true;
            e.goal.start();
        }
        for (Entry e : List.copyOf(entries)) if (e.running) e.goal.tick();
    }
}
