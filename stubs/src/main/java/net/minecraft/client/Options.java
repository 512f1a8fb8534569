// Stand-in for Minecraft's Options: only the camera type and the key mappings.
package net.minecraft.client;

import java.util.*;

public class Options {
    private CameraType cameraType = CameraType.FIRST_PERSON;
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public CameraType getCameraType() { return cameraType; }

}
