// Stand-in for Minecraft's SubmitNodeCollector: a recorder keeping submitted geometry, models, items and text in lists.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.*;

import java.util.*;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class SubmitNodeCollector {
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    /** One finished vertex, position already transformed by the pose. */
    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int color = -1, overlay, light;
    }

    /** A vertex sink that keeps every vertex it is given. */
    public static final class Vertices implements VertexConsumer {
        public final List<Vertex> list = new ArrayList<>();

        private Vertex cur() { return list.getLast(); }

        @Override public VertexConsumer addVertex(float x, float y, float z) {
            Vertex v = new Vertex();
            v.x = x; v.y = y; v.z = z;
            list.add(v);
            return this;
        }
        @Override public VertexConsumer setColor(int argb) { cur().color = argb; return this; }
        @Override public VertexConsumer setUv(float u, float v) { cur().u = u; cur().v = v; return this; }
        @Override public VertexConsumer setOverlay(int overlay) { cur().overlay = overlay; return this; }
        @Override public VertexConsumer setLight(int light) { cur().light = light; return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) {
            cur().nx = x; cur().ny = y; cur().nz = z;
            return this;
        }
    }

    public record Geometry(RenderType type, List<Vertex> vertices) {}

    public record Text(Matrix4f pose, float x, float y, String text, boolean shadow, Font.DisplayMode mode,
                       int light, int color, int background, int outline) {}

    /** A posed model; {@code vertices} are its boxes' quads as drawn. */
    public record ModelNode(Model<?> model, Object state, Matrix4f pose, RenderType type, int light, int overlay,
                            int color, List<Vertex> vertices) {}

    public record ItemNode(ItemStack stack, Matrix4f pose, int light, int overlay) {}

    public final List<Geometry> geometry = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    public final List<ModelNode> models = new ArrayList<>();
    public final List<ItemNode> items = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        Vertices buf = new Vertices();
        renderer.render(poseStack.last().copy(), buf);
        geometry.add(new Geometry(type, buf.list));
    }

    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean shadow,
                           Font.DisplayMode mode, int light, int color, int background, int outline) {
        texts.add(new Text(new Matrix4f(poseStack.last().pose()), x, y, text.text(), shadow, mode, light, color,
                background, outline));
    }

    /** Poses the model from the state, then keeps it with the quads of its visible boxes. */
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType type, int light,
                                int overlay, int color) {
        // Poses and draws the model during this call; Minecraft's collector only queues the
        // submission and poses and draws it later, when the queue is rendered.
        model.setupAnim(state);
        Vertices buf = new Vertices();
        model.root().render(poseStack, buf, light, overlay, color);
        models.add(new ModelNode(model, state, new Matrix4f(poseStack.last().pose()), type, light, overlay, color,
                buf.list));
    }

    public void submitItem(PoseStack poseStack, ItemStack stack, int light, int overlay) {
        items.add(new ItemNode(stack, new Matrix4f(poseStack.last().pose()), light, overlay));
    }

    /** All text submitted, in order. */
    public List<String> strings() {
        return texts.stream().map(Text::text).toList();
    }
}
