// Stand-in for Minecraft's DamageTypes: keys of the vanilla damage types and their holders.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;

public final class DamageTypes {
    private DamageTypes() { }

    private static final Map<ResourceKey<DamageType>, Holder<DamageType>> HOLDERS = new ConcurrentHashMap<>();

    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> THROWN = key("thrown");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> FALL = key("fall");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }

    public static Holder<DamageType> holder(ResourceKey<DamageType> key) {
        // Builds each type from its key path, so player_attack gets message id player_attack and
        // exhaustion 0.1, whereas Minecraft registers that type with message id player.
        return HOLDERS.computeIfAbsent(key, k -> new Holder.Reference<>(k, new DamageType(k.location().getPath())));
    }
}
