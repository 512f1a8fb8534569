// Stand-in for Minecraft's EntityRendererProvider: builds a renderer from the shared context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.*;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    class Context {
        private final EntityModelSet modelSet;
        private final ItemModelResolver itemModelResolver;
        /**
         * The font is stored but this stub has no getter for it, unlike Minecraft's Context, which
         * offers getFont.
         */
        private final Font font;

        public Context(EntityModelSet modelSet, ItemModelResolver itemModelResolver, Font font) {
            this.modelSet = modelSet;
            this.itemModelResolver = itemModelResolver;
            this.font = font;
        }

        public ModelPart bakeLayer(ModelLayerLocation layer) { return modelSet.bakeLayer(layer); }

        public EntityModelSet getModelSet() { return modelSet; }

        public ItemModelResolver getItemModelResolver() { return itemModelResolver; }

    }
}
