package com.fenvatia.registry;

import com.fenvatia.bounty.WritData;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.Unit;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Item data components. */
public final class ModComponents {
    private ModComponents() {
    }

    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "fenvatia");

    /** Writ data carried by a bounty writ. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<WritData>> WRIT = COMPONENTS.registerComponentType(
            "writ",
            b -> b.persistent(WritData.CODEC).networkSynchronized(WritData.STREAM_CODEC));

    /** Presence marker on a lasso whose loop is out; not saved, no payload. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Unit>> LASSO_OUT = COMPONENTS.registerComponentType(
            "lasso_out",
            b -> b.networkSynchronized(Unit.STREAM_CODEC));
}
