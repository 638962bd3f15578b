/*
 * Gives the gameplay mod its registry entries and its FTB Ultimine hook. The static holders are
 * created when the class loads, but their suppliers run only after the registers are attached to a
 * mod bus and its registry events fire. That is why the constructor must attach both registers
 * before postRegisterEvents runs.
 */
package com.eldano;

import com.eldano.block.block.fruit.GrapeBlock;
import com.eldano.block.common.block.FIDCropBlock;
import com.eldano.gameplay.FTBUltimineCropHarvestHandler;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the sealing items, the FID crop and the grape vine, and hands FTB Ultimine the crop
 * harvest handler.
 */
@Mod(EldanoMod.MODID)
public class EldanoMod {

    /**
     * Every entry below is registered under this namespace, so the ids are eldano:fid_crop,
     * eldano:grape and so on.
     */
    public static final String MODID = "eldano";

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, MODID);

    public static final DeferredHolder<Block, FIDCropBlock> FID_CROP =
            BLOCKS.register("fid_crop", () -> new FIDCropBlock(BlockBehaviour.Properties.of()));
    public static final DeferredHolder<Block, GrapeBlock> GRAPE =
            BLOCKS.register("grape", () -> new GrapeBlock(BlockBehaviour.Properties.of()));

    /**
     * These are plain items with no behaviour of their own; the teapot test seals with the cover
     * and puts the cloth in as an input.
     */
    public static final DeferredHolder<Item, Item> COARSECLOTH = ITEMS.register("coarsecloth", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> TEAPOTCOVER = ITEMS.register("teapotcover", () -> new Item(new Item.Properties()));
    /**
     * FID_CROP.get() is called inside the supplier, so it runs only when the item registry is
     * filled, after the block has been registered.
     */
    public static final DeferredHolder<Item, BlockItem> FID_CROP_ITEM =
            ITEMS.register("fid_crop", () -> new BlockItem(FID_CROP.get(), new Item.Properties()));
    public static final DeferredHolder<Item, BlockItem> GRAPE_ITEM =
            ITEMS.register("grape", () -> new BlockItem(GRAPE.get(), new Item.Properties()));

    public EldanoMod(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        // The handler is registered during construction, so the listener is already in place when
        // FTB Ultimine fires its register event.
        FTBUltimineCropHarvestHandler.register();
    }
}
