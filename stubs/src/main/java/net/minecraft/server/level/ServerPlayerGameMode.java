// Stand-in for the host (Minecraft): how the server carries out a player's use of a block.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class ServerPlayerGameMode {
    private ServerPlayerGameMode() {
    }

    /** The block's use with the item in hand; when the block passes, its use with the main hand empty. */
    public static void useItemOn(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        BlockState state = level.getBlockState(hit.blockPos());
        ItemInteractionResult result = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
        if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
            state.useWithoutItem(level, player, hit);
        }
    }
}
