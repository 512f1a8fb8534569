/*
 * Opens the bounty book screen on the client, replacing whatever screen is currently open.
 */
package com.fenvatia.client;

import com.fenvatia.client.screen.BountyBookScreen;

import net.minecraft.client.Minecraft;

/** Client-only screen launchers. */
public final class ClientHooks {
    private ClientHooks() {}

    public static void openBountyBook() {
        Minecraft.getInstance().setScreen(new BountyBookScreen());
    }
}
