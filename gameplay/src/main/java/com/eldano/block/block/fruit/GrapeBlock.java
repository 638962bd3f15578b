package com.eldano.block.block.fruit;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * A grape vine that grows through stages 0 to 4; at stage 4 it is ripe, and harvesting it gives
 * its grapes and starts it again from stage 0.
 */
public class GrapeBlock extends Block {

    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 4);

    public GrapeBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(STAGE);
    }

    public void harvest(BlockState state, Level level, BlockPos pos) {
        popResource(level, pos, new ItemStack(this));
        level.setBlock(pos, state.setValue(STAGE, 0), UPDATE_CLIENTS);
    }
}
