package com.fenvatia.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** What the client tests share: joining as the player and reading what a frame submitted. */
final class Frames {
    private Frames() {
    }

    static Minecraft join(ServerPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        mc.join(player);
        return mc;
    }

    /** The geometry drawn with this texture, in submission order. */
    static List<SubmitNodeCollector.Geometry> drawnWith(SubmitNodeCollector nodes, Identifier texture) {
        return nodes.geometry.stream().filter(g -> g.type().texture().equals(texture)).toList();
    }

    /** Every fenvatia texture the frame drew with is a resource of the mod. */
    static void assertOwnTexturesExist(SubmitNodeCollector nodes) {
        var textures = java.util.stream.Stream.concat(nodes.geometry.stream().map(g -> g.type().texture()),
                nodes.models.stream().map(m -> m.type().texture()));
        textures.filter(t -> t.getNamespace().equals("fenvatia")).distinct().forEach(t -> org.junit.jupiter.api.Assertions
                .assertTrue(Minecraft.getInstance().getResourceManager().getResource(t).isPresent(), t.toString()));
    }

    /** The world point of a submitted vertex (vertices are camera-relative). */
    static Vec3 world(SubmitNodeCollector.Vertex v) {
        Vec3 cam = Minecraft.getInstance().camera.position();
        return new Vec3(cam.x + v.x, cam.y + v.y, cam.z + v.z);
    }

    static boolean anyNear(List<SubmitNodeCollector.Vertex> vertices, Vec3 at, double within) {
        return vertices.stream().anyMatch(v -> world(v).distanceTo(at) < within);
    }
}
