package com.fenvatia;

import com.fenvatia.network.ModNetwork;
import com.fenvatia.registry.ModAttachments;
import com.fenvatia.registry.ModBlockEntities;
import com.fenvatia.registry.ModBlocks;
import com.fenvatia.registry.ModComponents;
import com.fenvatia.registry.ModCreativeTabs;
import com.fenvatia.registry.ModEntities;
import com.fenvatia.registry.ModItems;
import com.fenvatia.registry.ModSounds;
import com.fenvatia.registry.ModVillagers;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The common entry point. Game-bus listeners are the {@code @EventBusSubscriber} classes; only the
 * registers and the mod-bus listeners are wired here.
 */
@Mod("fenvatia")
public class FenvaTia {
    public static final Logger LOGGER = LoggerFactory.getLogger("fenvatia");

    public FenvaTia(IEventBus modBus, ModContainer container) {
        // Each register fills its registry when the registration event reaches it on the mod bus.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModComponents.COMPONENTS.register(modBus);
        ModAttachments.ATTACHMENTS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModVillagers.POI_TYPES.register(modBus);
        ModVillagers.PROFESSIONS.register(modBus);

        modBus.addListener(ModNetwork::register);
        modBus.addListener(ModEntities::registerAttributes);

        // Server configs live with the world, so each world can tune its own lawmen and bounties.
        container.registerConfig(ModConfig.Type.SERVER, DoaConfig.SPEC);
    }

    /** An id in the mod's namespace. */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("fenvatia", path);
    }
}
