// Stand-in for the host (Minecraft): what a block did with the item it was used with.
// PASS_TO_DEFAULT_BLOCK_INTERACTION hands the use on to the block's empty-handed use.
package net.minecraft.world;

public enum ItemInteractionResult {
    SUCCESS,
    PASS_TO_DEFAULT_BLOCK_INTERACTION
}
