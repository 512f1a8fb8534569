/*
 * Caches the last Oath packet from the server on the client: which board, which state, and the
 * game time it arrived, so renderers can ask for a board's current state, which lapses after a
 * time set per state.
 */
package com.fenvatia.client;

import com.fenvatia.network.OathPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.jspecify.annotations.Nullable;

/** Last Oath state received from the server, with the board it applies to. */
public final class ClientOath {
    private static @Nullable BlockPos board;
    private static int state = 0;
    private static float since;

    private ClientOath() {
    }

    public static void handle(OathPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        board = payload.board();
        state = payload.state();
        since = mc.level != null ? mc.level.getGameTime() : 0F;
    }

    /**
     * Returns -1 for any other board, or once the state's window has passed: STARTED lasts 200
     * ticks, SWORN 50 and BROKEN 14, so SWORN received at time 100 still shows at 149 but not at
     * 150.
     */
    public static int stateFor(BlockPos pos, float now) {
        if (board == null || !board.equals(pos)) return -1;
        float age = now - since;
        if (state == OathPayload.STARTED && age < 200F) return state;
        if (state == OathPayload.SWORN && age < 50F) return state;
        if (state == OathPayload.BROKEN && age < 14F) return state;
        return -1;
    }

    public static float age(float now) {
        return now - since;
    }
}
