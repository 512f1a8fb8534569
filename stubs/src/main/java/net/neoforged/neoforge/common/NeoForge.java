// Stand-in for NeoForge's NeoForge class: holds the game event bus (a real net.neoforged.bus bus).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    private NeoForge() {
    }

    static {
        // The bus logs through log4j-api; without log4j-core, use its simple logger quietly.
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
    }

    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
