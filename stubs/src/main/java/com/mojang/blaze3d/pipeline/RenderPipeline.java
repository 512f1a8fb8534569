// Stand-in for Minecraft's RenderPipeline: a named drawing pipeline.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
