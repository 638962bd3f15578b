package com.evmeto.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A cooking appliance, the jar or the teapot: its block entity takes inputs, is sealed with its
 * sealing item to cook them, and hands out the output. Ticks the block entity on the server.
 */
public abstract class ApplianceBlock<T extends BlockEntity> extends Block implements EntityBlock {

    private final Supplier<BlockEntityType<T>> type;

    protected ApplianceBlock(Properties properties, Supplier<BlockEntityType<T>> type) {
        super(properties);
        this.type = type;
    }

    protected abstract boolean isSealed(T be);

    protected abstract boolean isWorking(T be);

    protected abstract boolean hasOutput(T be);

    protected abstract ItemStack collectOutput(T be);

    protected abstract void unseal(T be, Player player);

    /** A stack of the item that seals the appliance. */
    protected abstract ItemStack getSealingItem(T be);

    protected abstract void seal(T be);

    protected abstract ItemStack addItemToNextSlot(T be, ItemStack stack);

    protected abstract ItemStack removeLastInput(T be);

    protected abstract void serverTick(T be);

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type.get().create(pos, state);
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityTicker<E> getTicker(Level level, BlockState state, BlockEntityType<E> type) {
        return level.isClientSide || type != this.type.get() ? null : (l, pos, s, be) -> serverTick((T) be);
    }

    /**
     * Unsealed: the sealing item seals, any other item goes into the next empty input slot. An
     * empty hand and a sealed appliance pass on to {@link #useWithoutItem}.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        T be = level.getBlockEntity(pos, type.get()).orElse(null);
        if (stack.isEmpty() || be == null || isSealed(be)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;
        if (ItemStack.isSameItem(stack, getSealingItem(be))) {
            seal(be);
            if (isSealed(be) && !player.isCreative()) stack.shrink(1);
        } else {
            ItemStack rest = addItemToNextSlot(be, player.isCreative() ? stack.copy() : stack);
            if (!player.isCreative()) player.setItemInHand(hand, rest);
        }
        return ItemInteractionResult.SUCCESS;
    }

    /**
     * Sealed: nothing while working, then the output, then unsealing. Unsealed: takes the last
     * input back.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        T be = level.getBlockEntity(pos, type.get()).orElse(null);
        if (be == null) return InteractionResult.PASS;
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!isSealed(be)) {
            give(player, removeLastInput(be));
        } else if (!isWorking(be)) {
            if (hasOutput(be)) {
                give(player, collectOutput(be));
            } else {
                unseal(be, player);
            }
        }
        return InteractionResult.SUCCESS;
    }

    private static void give(Player player, ItemStack stack) {
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }
}
