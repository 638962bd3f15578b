/*
 * Registers the two appliance blocks, jar and teapot, each an ApplianceBlock bound to its block
 * entity type and handed ten of its entity's methods.
 */
package com.evmeto.registration;

import com.evmeto.EvmetoMod;
import com.evmeto.block.ApplianceBlock;
import com.evmeto.block.entity.JarBlockEntity;
import com.evmeto.block.entity.TeapotBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, EvmetoMod.MODID);

    /** The jar, sealed with coarse cloth. */
    public static final DeferredHolder<Block, ApplianceBlock<JarBlockEntity>> JAR = BLOCKS.register("jar",
            () -> new ApplianceBlock<>(BlockBehaviour.Properties.of(), ModBlockEntities.JAR, new ApplianceBlock.Appliance<>(
                    JarBlockEntity::isSealed, JarBlockEntity::isWorking, JarBlockEntity::hasOutput,
                    JarBlockEntity::collectOutput, JarBlockEntity::unseal, JarBlockEntity::getClothDrop,
                    JarBlockEntity::seal, JarBlockEntity::addItemToNextSlot, JarBlockEntity::removeLastInput,
                    JarBlockEntity::serverTick)));
    /** The teapot, sealed with the teapot cover. */
    public static final DeferredHolder<Block, ApplianceBlock<TeapotBlockEntity>> TEAPOT = BLOCKS.register("teapot",
            () -> new ApplianceBlock<>(BlockBehaviour.Properties.of(), ModBlockEntities.TEAPOT, new ApplianceBlock.Appliance<>(
                    TeapotBlockEntity::isSealed, TeapotBlockEntity::isWorking, TeapotBlockEntity::hasOutput,
                    TeapotBlockEntity::collectOutput, TeapotBlockEntity::unseal, TeapotBlockEntity::getCoverDrop,
                    TeapotBlockEntity::seal, TeapotBlockEntity::addItemToNextSlot, TeapotBlockEntity::removeLastInput,
                    TeapotBlockEntity::serverTick)));
}
