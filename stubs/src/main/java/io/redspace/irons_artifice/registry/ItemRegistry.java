// Stand-in for Iron's Artifice's ItemRegistry: its guns, ammunition and hat, registered as DeferredItems.
package io.redspace.irons_artifice.registry;

import io.redspace.irons_artifice.gun.ArmPoseKind;
import io.redspace.irons_artifice.gun.Gun;
import io.redspace.irons_artifice.item.GunItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ItemRegistry {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("irons_artifice");

    // Gun(pose, damage, spread, bulletSpeed, recoil, pellets, fireDelay, magazine, reloadTicks, range)
    public static final DeferredItem<GunItem> FLINTLOCK_PISTOL = gun("flintlock_pistol", new Gun(ArmPoseKind.PISTOL, 8, 2.0f, 3, 1, 1, 10, 1, 40, 40));
    public static final DeferredItem<GunItem> BLACKPOWDER_REVOLVER = gun("blackpowder_revolver", new Gun(ArmPoseKind.PISTOL, 6, 2.0f, 3, 1, 1, 8, 6, 60, 40));
    public static final DeferredItem<GunItem> SIX_SHOOTER = gun("six_shooter", new Gun(ArmPoseKind.PISTOL, 5, 1.5f, 3.5f, 1, 1, 5, 6, 50, 40));
    public static final DeferredItem<GunItem> BLUNDERBUSS = gun("blunderbuss", new Gun(ArmPoseKind.RIFLE, 3, 8.0f, 2.5f, 2, 6, 20, 1, 50, 16));
    public static final DeferredItem<GunItem> MUSKET = gun("musket", new Gun(ArmPoseKind.RIFLE, 12, 1.0f, 4, 2, 1, 20, 1, 60, 64));
    public static final DeferredItem<GunItem> ARQUEBUS = gun("arquebus", new Gun(ArmPoseKind.RIFLE, 10, 1.2f, 4, 2, 1, 16, 1, 50, 64));
    public static final DeferredItem<GunItem> CLOCKWORK_RIFLE = gun("clockwork_rifle", new Gun(ArmPoseKind.RIFLE, 8, 0.8f, 4.5f, 1.5f, 1, 10, 5, 60, 64));
    public static final DeferredItem<Item> BULLET = ITEMS.registerSimpleItem("bullet", p -> p);
    public static final DeferredItem<Item> BLACKPOWDER = ITEMS.registerSimpleItem("blackpowder", p -> p);
    public static final DeferredItem<Item> COWBOY_HAT = ITEMS.registerSimpleItem("cowboy_hat", p -> p.stacksTo(1));
    private ItemRegistry() {}

    private static DeferredItem<GunItem> gun(String name, Gun gun) {
        return ITEMS.registerItem(name, p -> new GunItem(p.stacksTo(1), gun));
    }
}
