/*
 * Routes player use of the block to its block entity through the functions in an Appliance record,
 * so the block never names the entity's own methods. A click with a held item while unsealed
 * either seals or adds that item as input. Every other click goes to the empty-hand path, which
 * takes inputs back while unsealed and, once sealed and idle, collects output and finally unseals.
 * Changes happen only on the server, and ticking is wired up there alone.
 */
package com.evmeto.block;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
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
public class ApplianceBlock<T extends BlockEntity> extends Block implements EntityBlock {

    /** What the block calls on its block entity. */
    public record Appliance<T>(Predicate<T> isSealed, Predicate<T> isWorking, Predicate<T> hasOutput,
                               Function<T, ItemStack> collectOutput, BiConsumer<T, Player> unseal,
                               Function<T, ItemStack> sealingItem, Consumer<T> seal,
                               BiFunction<T, ItemStack, ItemStack> addItemToNextSlot,
                               Function<T, ItemStack> removeLastInput, Consumer<T> serverTick) {
    }

    /**
     * Held as a supplier and read on each use, so the type is looked up when needed rather than
     * when the block is built.
     */
    private final Supplier<BlockEntityType<T>> type;
    private final Appliance<T> appliance;

    public ApplianceBlock(Properties properties, Supplier<BlockEntityType<T>> type, Appliance<T> appliance) {
        super(properties);
        this.type = type;
        this.appliance = appliance;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type.get().create(pos, state);
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityTicker<E> getTicker(Level level, BlockState state, BlockEntityType<E> type) {
        // Reference comparison against this block's type. It lets the unchecked cast to T hold,
        // and on the client no ticker is given at all.
        return level.isClientSide || type != this.type.get()
                ? null
                : (l, pos, s, be) -> appliance.serverTick().accept((T) be);
    }

    /**
     * Unsealed: the sealing item seals, any other item goes into the next empty input slot. An
     * empty hand and a sealed appliance pass on to {@link #useWithoutItem}.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        T be = level.getBlockEntity(pos, type.get()).orElse(null);
        // A sealed appliance ignores held items, so nothing can be added or resealed until it is
        // unsealed.
        if (stack.isEmpty() || be == null || appliance.isSealed().test(be)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The client reports success without touching state; the server carries out the change.
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;
        // isSameItem compares the item only, not its components.
        if (ItemStack.isSameItem(stack, appliance.sealingItem().apply(be))) {
            appliance.seal().accept(be);
            // The sealing item is used up only if the seal stuck; a seal that found nothing to
            // cook leaves it in hand. Creative players never lose it.
            if (appliance.isSealed().test(be) && !player.isCreative()) stack.shrink(1);
        } else {
            // Creative players insert a copy, so their held stack stays as it was. Otherwise the
            // returned remainder replaces the held stack.
            ItemStack rest = appliance.addItemToNextSlot().apply(be, player.isCreative() ? stack.copy() : stack);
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
        if (!appliance.isSealed().test(be)) {
            give(player, appliance.removeLastInput().apply(be));
        } else if (!appliance.isWorking().test(be)) {
            // Output has to be taken out, one call at a time, before a click can unseal.
            if (appliance.hasOutput().test(be)) {
                give(player, appliance.collectOutput().apply(be));
            } else {
                appliance.unseal().accept(be, player);
            }
        }
        return InteractionResult.SUCCESS;
    }

    private static void give(Player player, ItemStack stack) {
        // Whatever the inventory cannot take is dropped at the player.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }
}
