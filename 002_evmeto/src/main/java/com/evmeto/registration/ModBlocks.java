package com.evmeto.registration;

import com.evmeto.EvmetoMod;
import com.evmeto.block.JarBlock;
import com.evmeto.block.TeapotBlock;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, EvmetoMod.MODID);

    public static final DeferredHolder<Block, JarBlock> JAR =
            BLOCKS.register("jar", () -> new JarBlock(BlockBehaviour.Properties.of()));
    public static final DeferredHolder<Block, TeapotBlock> TEAPOT =
            BLOCKS.register("teapot", () -> new TeapotBlock(BlockBehaviour.Properties.of()));
}
