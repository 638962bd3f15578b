// Stand-in for the host (NeoForge): posts the registry events on a mod bus at start-up.
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;

public final class GameData {
    private GameData() {
    }

    public static void postRegisterEvents(IEventBus modBus) {
        BuiltInRegistries.REGISTRIES.forEach(registry -> modBus.post(new RegisterEvent(registry)));
    }
}
