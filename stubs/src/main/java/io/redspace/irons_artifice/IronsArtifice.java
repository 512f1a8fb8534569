// Stand-in for Iron's Artifice's mod entry class: hooks its registers to the mod bus.
package io.redspace.irons_artifice;

import io.redspace.irons_artifice.registry.EntityRegistry;
import io.redspace.irons_artifice.registry.ItemRegistry;
import io.redspace.irons_artifice.registry.SoundRegistry;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("irons_artifice")
public class IronsArtifice {
    public IronsArtifice(IEventBus modBus) {
        ItemRegistry.ITEMS.register(modBus);
        SoundRegistry.SOUNDS.register(modBus);
        EntityRegistry.ENTITIES.register(modBus);
    }
}
