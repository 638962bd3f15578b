/*
 * Lets a single FTB Ultimine right-click harvest every ripe crop or grape vine in the selected
 * area. register() listens for Ultimine's registration event and adds the one enum instance as a
 * handler; Ultimine then passes the selected positions to handleRightClickBlock.
 */
package com.eldano.gameplay;

import com.eldano.block.block.fruit.GrapeBlock;
import com.eldano.block.common.block.FIDCropBlock;

import dev.ftb.mods.ftbultimine.api.rightclick.RegisterRightClickHandlerEvent;
import dev.ftb.mods.ftbultimine.api.rightclick.RightClickHandler;
import dev.ftb.mods.ftbultimine.api.shape.ShapeContext;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Grants FTB Ultimine right-click multi-block harvesting for mature FID crops and grape vines.
 * <p>
 * Mature crops are harvested via their respective {@code harvest} methods.
 */
public enum FTBUltimineCropHarvestHandler implements RightClickHandler {
    /**
     * Stateless singleton, so one instance serves every player and call.
     */
    INSTANCE;

    public static void register() {
        RegisterRightClickHandlerEvent.REGISTER.register(dispatcher -> dispatcher.registerHandler(INSTANCE));
    }

    @Override
    public int handleRightClickBlock(ShapeContext context, InteractionHand hand, Collection<BlockPos> posList) {
        int acted = 0;
        Level level = context.player().level();
        for (BlockPos pos : posList) {
            BlockState state = level.getBlockState(pos);
            // A crop counts as ripe once its age reaches the crop's own maximum age.
            if (state.getBlock() instanceof FIDCropBlock crop
                    && state.getValue(crop.getAgeProperty()) >= crop.getMaxAge()) {
                crop.harvest(state, level, pos);
                acted++;
                // Skips the grape check so a block harvested as a crop is not harvested twice.
                continue;
            }
            // Vines at STAGE 4 or higher are harvested; lower stages are left alone.
            if (state.getBlock() instanceof GrapeBlock grape
                    && state.getValue(GrapeBlock.STAGE) >= 4) {
                grape.harvest(state, level, pos);
                acted++;
            }
        }
        // Zero when no position held a ripe block, including an empty list.
        return acted;
    }
}
