package com.eldano.block.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * A crop that is harvested in place: a ripe one gives its item and starts again from age 0.
 */
public class FIDCropBlock extends CropBlock {

    public FIDCropBlock(Properties properties) {
        super(properties);
    }

    @Override
    public IntegerProperty getAgeProperty() {
        return super.getAgeProperty();
    }

    public void harvest(BlockState state, Level level, BlockPos pos) {
        popResource(level, pos, new ItemStack(this));
        level.setBlock(pos, state.setValue(getAgeProperty(), 0), UPDATE_CLIENTS);
    }
}
