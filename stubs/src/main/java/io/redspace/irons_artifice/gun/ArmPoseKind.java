// Stand-in for Iron's Artifice's ArmPoseKind: how a gun is held.
package io.redspace.irons_artifice.gun;

public enum ArmPoseKind { PISTOL, RIFLE }
