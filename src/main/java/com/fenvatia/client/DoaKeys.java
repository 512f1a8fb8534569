/*
 * Declares the mod's key category and the toggle-star key, bound to B by default; both are
 * registered during client setup.
 */
package com.fenvatia.client;

import com.fenvatia.FenvaTia;

import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

public final class DoaKeys {
    public static final KeyMapping.Category CATEGORY = new KeyMapping.Category(FenvaTia.id("main"));

    public static final KeyMapping TOGGLE_STAR =
            new KeyMapping("key.fenvatia.toggle_star", GLFW.GLFW_KEY_B, CATEGORY);

    private DoaKeys() {
    }
}
