// Stand-in for the host (Minecraft): the registries' lookup handed to saving and loading.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
