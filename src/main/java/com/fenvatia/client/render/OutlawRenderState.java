package com.fenvatia.client.render;

import com.fenvatia.entity.OutlawLooks;
import com.fenvatia.law.Rank;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

import org.jspecify.annotations.Nullable;

/** Per-frame data the outlaw model and layers need on top of {@link ArmedEntityRenderState}. */
public class OutlawRenderState extends ArmedEntityRenderState {
    /** Skin variant index; the renderer maps it to a texture. */
    public int skin;
    /** Hat style for this variant. */
    public OutlawLooks.Hat hat = OutlawLooks.Hat.CATTLEMAN;
    /** Has surrendered. */
    public boolean surrendered;
    /** A henchman; for lawmen, a deputy. */
    public boolean henchman;
    /** The mob is aggressive. */
    public boolean aggressive;
    /** Riding a vehicle. */
    public boolean riding;
    /** In a duel but not yet aggressive. */
    public boolean duelStance;
    /** Mid-parley. */
    public boolean parley;
    /** Held by a lasso tether. */
    public boolean bound;
    /** Star worn on the chest, or null for none. */
    public @Nullable Rank badge;
    /** 0..1 how close a struggling tether is to coming free; 0 otherwise. */
    public float strain;

    /** How the main-hand gun is held. */
    public GunPose gunPose = GunPose.NONE;
    /**
     * NONE means the main hand holds no gun. Every arm pose kind other than pistol becomes RIFLE.
     */
    public enum GunPose { NONE, PISTOL, RIFLE }
    /** Gun raised: aggressive, reloading or firing. */
    public boolean gunUp;
    /** Reload progress, or {@code -1f} when not reloading. */
    public float reload = -1f;
}
