// Stand-in for Iron's Artifice's BaseGeoItem: an Item that carries a GeckoLib render provider slot.
package io.redspace.irons_artifice.item;

import com.geckolib.animatable.client.GeoRenderProvider;
import net.minecraft.world.item.Item;
import org.jspecify.annotations.Nullable;

public class BaseGeoItem extends Item {
    /** Holds the render provider the subclass sets in its constructor. */
    public static final class ProviderSlot {
        private @Nullable GeoRenderProvider value;
        public void setValue(GeoRenderProvider value) { this.value = value; }
        public @Nullable GeoRenderProvider getValue() { return value; }
    }

    protected final ProviderSlot geoRenderProvider = new ProviderSlot();
    public BaseGeoItem(Item.Properties properties) { super(properties); }
    public @Nullable GeoRenderProvider getRenderProvider() { return geoRenderProvider.getValue(); }
}
