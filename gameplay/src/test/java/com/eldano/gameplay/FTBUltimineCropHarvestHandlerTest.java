/*
 * Runs the one right-click handler that EldanoMod gives FTB Ultimine over a row of ripe, unripe
 * and empty positions, and checks that only ripe blocks are harvested, each once. Setup follows
 * the host's order: constructing the mod registers its blocks and its handler listener,
 * postRegisterEvents fills the holders, and firing the event collects the handler. Harvesting is
 * checked three ways: the returned count, the reset age or stage of each block, and the item
 * entities left in the level.
 */
package com.eldano.gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldano.EldanoMod;
import com.eldano.block.block.fruit.GrapeBlock;
import com.eldano.block.common.block.FIDCropBlock;

import dev.ftb.mods.ftbultimine.api.rightclick.RegisterRightClickHandlerEvent;
import dev.ftb.mods.ftbultimine.api.rightclick.RightClickHandler;
import dev.ftb.mods.ftbultimine.api.shape.ShapeContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.GameData;

import org.junit.jupiter.api.Test;

class FTBUltimineCropHarvestHandlerTest {

    @Test
    void rightClickHarvestsEachRipeCropOnceAndLeavesUnripeOnes() {
        IEventBus modBus = BusBuilder.builder().build();
        new EldanoMod(modBus);
        GameData.postRegisterEvents(modBus);
        List<RightClickHandler> handlers = new ArrayList<>();
        RegisterRightClickHandlerEvent.REGISTER.fire(handlers::add);
        // EldanoMod registers exactly one handler, so get(0) below is that handler.
        assertEquals(1, handlers.size());

        // No recipes are involved, so an empty RecipeManager is enough.
        ServerLevel level = new ServerLevel(new RecipeManager());
        FIDCropBlock crop = EldanoMod.FID_CROP.get();
        GrapeBlock grape = EldanoMod.GRAPE.get();
        BlockPos ripeCrop = new BlockPos(0, 0, 0);
        BlockPos unripeCrop = new BlockPos(1, 0, 0);
        BlockPos ripeGrape = new BlockPos(2, 0, 0);
        BlockPos unripeGrape = new BlockPos(3, 0, 0);
        // Nothing is placed here, so there is no crop at this position for the handler to find.
        BlockPos empty = new BlockPos(4, 0, 0);
        // Ripe means the crop's max age or grape stage 4; each unripe block sits one step below
        // that.
        level.setBlock(ripeCrop, crop.defaultBlockState().setValue(crop.getAgeProperty(), crop.getMaxAge()), Block.UPDATE_ALL);
        level.setBlock(unripeCrop, crop.defaultBlockState().setValue(crop.getAgeProperty(), crop.getMaxAge() - 1), Block.UPDATE_ALL);
        level.setBlock(ripeGrape, grape.defaultBlockState().setValue(GrapeBlock.STAGE, 4), Block.UPDATE_ALL);
        level.setBlock(unripeGrape, grape.defaultBlockState().setValue(GrapeBlock.STAGE, 3), Block.UPDATE_ALL);
        ShapeContext context = new ShapeContext(new Player(level, new BlockPos(0, 1, 0), false));

        // The ripe crop is listed twice: once harvested, it is no longer ripe.
        int harvested = handlers.get(0).handleRightClickBlock(context, InteractionHand.MAIN_HAND,
                List.of(ripeCrop, unripeCrop, ripeGrape, unripeGrape, empty, ripeCrop));

        // The count is two, not three: the second listing of the ripe crop finds it already reset
        // to age 0, and the unripe blocks and the empty position add nothing.
        assertEquals(2, harvested);
        // Harvested blocks stay in place and restart from 0 instead of being broken.
        assertEquals(0, level.getBlockState(ripeCrop).getValue(crop.getAgeProperty()));
        assertEquals(0, level.getBlockState(ripeGrape).getValue(GrapeBlock.STAGE));
        // Unripe blocks keep their age or stage unchanged.
        assertEquals(crop.getMaxAge() - 1, level.getBlockState(unripeCrop).getValue(crop.getAgeProperty()));
        assertEquals(3, level.getBlockState(unripeGrape).getValue(GrapeBlock.STAGE));
        // Each harvest drops exactly one item of its own block at its position, in list order, and
        // unripe blocks drop nothing.
        assertEquals(List.of("1 eldano:fid_crop at " + ripeCrop, "1 eldano:grape at " + ripeGrape),
                level.getAllEntities().stream().map(Object::toString).toList());
        // An empty list harvests nothing and returns 0.
        assertEquals(0, handlers.get(0).handleRightClickBlock(context, InteractionHand.MAIN_HAND, List.of()));
    }
}
