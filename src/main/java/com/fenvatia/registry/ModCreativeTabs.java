/*
 * Registers one creative tab that lists the mod's items. It is placed after the spawn egg tab and
 * shows the bounty board item as its icon.
 */
package com.fenvatia.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Creative tab. */
public final class ModCreativeTabs {
    private ModCreativeTabs() {
    }

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "fenvatia");

    /**
     * The icon and item list are lambdas, so the items are resolved when the tab is built or
     * shown, not when this class loads.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register(
            "main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.fenvatia"))
                    .withTabsBefore(CreativeModeTabs.SPAWN_EGGS)
                    .icon(() -> ModItems.BOUNTY_BOARD.get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        // The order of these calls sets the display order in the tab.
                        output.accept(ModItems.BOUNTY_BOARD.get());
                        output.accept(ModItems.LASSO.get());
                        output.accept(ModItems.BOUNTY_BOOK.get());
                        output.accept(ModItems.DEPUTY_STAR.get());
                        output.accept(ModItems.DYNAMITE.get());
                        output.accept(ModItems.SKILLET.get());
                        output.accept(ModItems.POT_PONCHO.get());
                        output.accept(ModItems.STRANGERS_HAT.get());
                        // The bounty writ isn't listed here.
                        output.accept(ModItems.OUTLAW_SPAWN_EGG.get());
                        output.accept(ModItems.LAWMAN_SPAWN_EGG.get());
                    })
                    .build());
}
