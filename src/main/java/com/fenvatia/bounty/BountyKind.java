package com.fenvatia.bounty;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * Serialized names go into saves and packets, so renaming one stops stored bounties from decoding.
 */
public enum BountyKind implements StringRepresentable {
    /** A regular, untargeted outlaw. */
    OUTLAW("outlaw"),
    /** A varmint contract, counted per head. */
    VARMINT("varmint"),
    /** A bounty placed on a player. */
    FUGITIVE("fugitive");

    public static final Codec<BountyKind> CODEC = StringRepresentable.fromEnum(BountyKind::values);

    private final String name;

    BountyKind(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
