// Stand-in for GeckoLib's GeoArmorRenderer: holds its model; draws nothing.
package com.geckolib.renderer;

import com.geckolib.model.GeoModel;

public class GeoArmorRenderer<T, R> {
    private final GeoModel<T> model;

    public GeoArmorRenderer(GeoModel<T> model) {
        this.model = model;
    }

}
