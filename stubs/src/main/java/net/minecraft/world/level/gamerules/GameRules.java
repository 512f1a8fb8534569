// Stand-in for Minecraft's GameRules: rule values in a map, defaults from the rule.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final GameRule<Boolean> SPAWN_PATROLS = new GameRule<>("spawn_patrols", true);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) { return (T) values.getOrDefault(rule, rule.defaultValue()); }

    public <T> void set(GameRule<T> rule, T value) { values.put(rule, value); }

    public <T> void set(GameRule<T> rule, T value, Object server) { set(rule, value); }
}
