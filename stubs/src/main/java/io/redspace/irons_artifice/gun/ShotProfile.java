// Stand-in for Iron's Artifice's ShotProfile: a gun's base shot values plus the modifiers applied to them.
package io.redspace.irons_artifice.gun;

import io.redspace.irons_artifice.data.ShotComponents;
import io.redspace.irons_artifice.data.ValueModifier;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ShotProfile {
    private final Map<ShotComponents, Double> base = new EnumMap<>(ShotComponents.class);
    private final Map<ShotComponents, List<ValueModifier>> modifiers = new EnumMap<>(ShotComponents.class);

    public ShotProfile(Gun gun) {
        double[] v = {gun.damage(), gun.spread(), gun.bulletSpeed(), gun.recoil(), 1.0, gun.pellets(), gun.range()};
        for (ShotComponents c : ShotComponents.values()) base.put(c, v[c.ordinal()]);
    }

    public void modifyValue(ShotComponents component, ValueModifier modifier) {
        modifiers.computeIfAbsent(component, c -> new ArrayList<>()).add(modifier);
    }

    public List<ValueModifier> getModifiers(ShotComponents component) { return modifiers.getOrDefault(component, List.of()); }
    public double getBaseValue(ShotComponents component) { return base.get(component); }

    /** (base + adds) * (1 + sum of base multipliers) * product of (1 + total multipliers), never below zero. */
    public double getValue(ShotComponents component) {
        double add = 0, mulBase = 1, mulTotal = 1;
        for (ValueModifier m : getModifiers(component)) {
            switch (m.operation()) {
                case ADD -> add += m.amount();
                case MULTIPLY_BASE -> mulBase += m.amount();
                case MULTIPLY_TOTAL -> mulTotal *= 1 + m.amount();
            }
        }
        return Math.max(0.0, (getBaseValue(component) + add) * mulBase * mulTotal);
    }
}
