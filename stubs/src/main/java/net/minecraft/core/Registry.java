// Stand-in for the host (Minecraft): a registry of values by id. A defaulted registry gives its
// default value for an unknown id, any other gives null.
package net.minecraft.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new HashMap<>();
    private final T defaultValue;

    public Registry(ResourceLocation defaultId, T defaultValue) {
        this.defaultValue = defaultValue;
        if (defaultValue != null) register(this, defaultId, defaultValue);
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.byId.put(id, value);
        registry.keys.put(value, id);
        return value;
    }

    public T get(ResourceLocation id) {
        return byId.getOrDefault(id, defaultValue);
    }

    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }
}
