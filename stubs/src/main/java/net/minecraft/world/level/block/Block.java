// Stand-in for the host (Minecraft): a kind of block, with its states and the item it stands for.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    private final BlockState defaultState;

    public Block(Properties properties) {
        StateDefinition.Builder<Block, BlockState> definition = new StateDefinition.Builder<>();
        createBlockStateDefinition(definition);
        defaultState = BlockState.defaultOf(this, definition);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    /** Drops the stack into the level at the position, on the server. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (!level.isClientSide && !stack.isEmpty()) level.addFreshEntity(new ItemEntity(level, pos, stack));
    }
}
