// Stand-in for Iron's Artifice's gun data: the base stats of one gun (pose, damage, spread, timing, magazine).
package io.redspace.irons_artifice.gun;

public record Gun(ArmPoseKind armPoseKind, float damage, float spread, float bulletSpeed, float recoil,
                  int pellets, int fireDelay, int magazine, int reloadTicks, float range) {
}
