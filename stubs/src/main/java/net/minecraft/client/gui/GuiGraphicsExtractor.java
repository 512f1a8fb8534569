// Stand-in for Minecraft's GuiGraphicsExtractor: records blits and text, each with the 2D pose it was drawn under.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.*;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

import org.joml.*;

public class GuiGraphicsExtractor {
    /** Screen box (x, y, w, h) from texture region (u, v, uw, vh) of a texW x texH sheet. */
    public record Blit(RenderPipeline pipeline, Identifier texture, Matrix3x2f pose, int x, int y, float u, float v,
                       int w, int h, int uw, int vh, int texW, int texH, int color) {}

    public record Text(Matrix3x2f pose, String text, int x, int y, int color, boolean shadow) {}

    public final List<Blit> blits = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() { return pose; }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
                     int texW, int texH) {
        blit(pipeline, texture, x, y, u, v, w, h, w, h, texW, texH, -1);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
                     int texW, int texH, int color) {
        blit(pipeline, texture, x, y, u, v, w, h, w, h, texW, texH, color);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
                     int uw, int vh, int texW, int texH) {
        blit(pipeline, texture, x, y, u, v, w, h, uw, vh, texW, texH, -1);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
                     int uw, int vh, int texW, int texH, int color) {
        blits.add(new Blit(pipeline, texture, new Matrix3x2f(pose), x, y, u, v, w, h, uw, vh, texW, texH, color));
    }

    /**
     * The font argument is ignored. The string is only recorded with a copy of the current pose,
     * whereas the game draws the glyphs with that font.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(new Matrix3x2f(pose), text, x, y, color, shadow));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, text.text(), x, y, color, shadow);
    }

    /** All text drawn, in order. */
    public List<String> strings() { return texts.stream().map(Text::text).toList(); }
}
