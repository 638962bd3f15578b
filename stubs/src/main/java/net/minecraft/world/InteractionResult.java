// Stand-in for the host (Minecraft): what a block did with an empty-handed use.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS
}
