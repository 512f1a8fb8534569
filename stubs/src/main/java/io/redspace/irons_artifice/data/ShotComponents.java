// Stand-in for Iron's Artifice's ShotComponents: the named values of a shot that modifiers change.
package io.redspace.irons_artifice.data;

// Order matters: ShotProfile reads the gun stats in this order.
public enum ShotComponents {
    DAMAGE, SPREAD, BULLET_SPEED, RECOIL, CAMERA_RECOIL_MULTIPLIER, PROJECTILE_COUNT, RANGE
}
