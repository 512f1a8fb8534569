// Stand-in for GeckoLib's GeoModel: the model of an animatable (nothing is loaded or drawn).
package com.geckolib.model;

public abstract class GeoModel<T> {
}
