// Stand-in for Iron's Artifice's GenericArmorModel: a GeckoLib armor model named by mod id and item name.
package io.redspace.irons_artifice.client.armor;

import com.geckolib.model.GeoModel;

public class GenericArmorModel extends GeoModel<Object> {
    public final String modId, name;

    public GenericArmorModel(String modId, String name) {
        this.modId = modId;
        this.name = name;
    }
}
