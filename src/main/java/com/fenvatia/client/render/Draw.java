package com.fenvatia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

/**
 * Shared drawing helpers: one textured quad through the submit-node pipeline, one sprite region of a
 * sheet, and single lines of text.
 */
public final class Draw {
    private Draw() {}

    /** Depth multiplier used while {@link #spaced} is on. */
    public static final float DEPTH = 5f;

    /** The current depth multiplier for {@link #z}: {@link #DEPTH} when spaced, 1.0 otherwise. */
    private static float depthScale = 1f;

    /** Turn depth spacing on or off for the quads and text submitted afterwards. */
    public static void spaced(boolean on) {
        // This is static state. It applies to every later quad and text call from any caller until
        // it is switched back.
        depthScale = on ? DEPTH : 1f;
    }

    /** The z a quad at logical depth {@code z} actually lands at in the current mode. */
    public static float z(float z) {
        // For example, with spacing on, a logical depth of 0.01 lands at 0.05.
        return z * depthScale;
    }

    /** A textured cutout quad at depth {@code z}, one colour and one light for all four corners. */
    public static void quad(SubmitNodeCollector nodes, PoseStack poseStack, Identifier texture,
                            float x0, float y0, float x1, float y1, float z,
                            float u0, float v0, float u1, float v1, int argb, int light) {
        // One cutout render type per texture. Each quad is submitted as its own geometry node.
        RenderType type = RenderTypes.entityCutout(texture);
        // Depth is resolved now, so the callback uses the spacing mode current at submission.
        float zz = z(z);
        nodes.submitCustomGeometry(poseStack, type, (pose, buf) -> {
            // The bottom edge y0 takes v1 and the top edge y1 takes v0, so the sheet is drawn
            // upright with y up.
            vertex(buf, pose, x0, y0, zz, u0, v1, argb, light);
            vertex(buf, pose, x1, y0, zz, u1, v1, argb, light);
            vertex(buf, pose, x1, y1, zz, u1, v0, argb, light);
            vertex(buf, pose, x0, y1, zz, u0, v0, argb, light);
        });
    }

    /** A rectangle cut out at pixel offset ({@code px},{@code py}) of a {@code texW}x{@code texH}
     *  sheet, resampled to the {@code x0,y0,x1,y1} box. */
    public static void sprite(SubmitNodeCollector nodes, PoseStack poseStack, Identifier texture,
                              int texW, int texH, float x0, float y0, float x1, float y1, float z,
                              float px, float py, float pw, float ph, int argb, int light) {
        // Pixel offsets become UVs. On a 64-wide sheet, px 16 and pw 16 give u 0.25..0.5.
        quad(nodes, poseStack, texture, x0, y0, x1, y1, z,
                px / texW, py / texH, (px + pw) / texW, (py + ph) / texH, argb, light);
    }

    /** {@link #sprite} centred on {@code (cx, cy)} and rendered at {@code w}x{@code h}. */
    public static void spriteCentered(SubmitNodeCollector nodes, PoseStack poseStack, Identifier texture,
                                      int texW, int texH, float cx, float cy, float w, float h, float z,
                                      float px, float py, float pw, float ph, int argb, int light) {
        sprite(nodes, poseStack, texture, texW, texH, cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f, z,
                px, py, pw, ph, argb, light);
    }

    /** One vertex with no overlay tint and a normal facing +Z. */
    private static void vertex(VertexConsumer buf, PoseStack.Pose pose, float x, float y, float z,
                               float u, float v, int argb, int light) {
        buf.addVertex(pose, x, y, z).setColor(argb).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, 0f, 1f);
    }

    /**
     * Draw a line of text centred on {@code cx}, shrunk to fit {@code maxWidth},
     * returning the scale it ended up at so the caller can place the next line.
     * Empty text draws nothing and returns {@code scale}.
     */
    public static float text(SubmitNodeCollector nodes, PoseStack poseStack, Font font, Component text,
            float cx, float cy, float z, float scale, float maxWidth, int argb, int light, boolean shadow) {
        FormattedCharSequence seq = text.getVisualOrderText();
        int width = font.width(seq);
        // Text with no width returns the caller's scale unchanged and submits nothing.
        if (width <= 0) return scale;
        // Text can only shrink, never grow. For example, scale 0.02 with maxWidth 1 and width 100
        // gives 0.01.
        float s = Math.min(scale, maxWidth / width);
        poseStack.pushPose();
        poseStack.translate(cx, cy, z(z));
        // Y is negated because font coordinates run downward.
        poseStack.scale(s, -s, s);
        // Shifting by half the width and half the line height (plus half a pixel) puts the line's
        // centre on (cx, cy).
        nodes.submitText(poseStack, -width / 2f, -font.lineHeight / 2f + 0.5f, seq, shadow,
                Font.DisplayMode.POLYGON_OFFSET, light, argb, 0, 0);
        poseStack.popPose();
        return s;
    }

    /**
     * Draw a line of text starting at {@code x}, vertically centred on {@code cy},
     * shrunk to fit {@code maxWidth}.
     */
    public static void textLeft(SubmitNodeCollector nodes, PoseStack poseStack, Font font, Component text,
            float x, float cy, float z, float scale, float maxWidth, int argb, int light, boolean shadow) {
        FormattedCharSequence seq = text.getVisualOrderText();
        int width = font.width(seq);
        if (width <= 0) return;
        float s = Math.min(scale, maxWidth / width);
        poseStack.pushPose();
        // Depth follows the current spacing mode, like the quads.
        poseStack.translate(x, cy, z(z));
        poseStack.scale(s, -s, s);
        // Only the vertical centring offset applies here, so the text starts at x.
        nodes.submitText(poseStack, 0f, -font.lineHeight / 2f + 0.5f, seq, shadow,
                Font.DisplayMode.POLYGON_OFFSET, light, argb, 0, 0);
        poseStack.popPose();
    }

    /** Width of {@code text} in font pixels, measured the same way {@link #text} draws it. */
    public static int width(Font font, Component text) {
        return font.width(text.getVisualOrderText());
    }
}
