// Stand-in for Minecraft's PageButton: a book's page-turn arrow button.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PageButton extends Button {
    public final boolean isForward;
    public final boolean playTurnSound;

    public PageButton(int x, int y, boolean isForward, Button.OnPress onPress, boolean playTurnSound) {
        super(x, y, 23, 13, Component.empty(), onPress);
        this.isForward = isForward;
        this.playTurnSound = playTurnSound;
    }

    /**
     * Draws nothing in this stub, unlike Minecraft, where the button draws its forward or back
     * arrow sprite.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {}
}
