/*
 * Registers the jar and teapot block entity types, each built from its entity constructor and
 * valid only on its matching block.
 */
package com.evmeto.registration;

import com.evmeto.EvmetoMod;
import com.evmeto.block.entity.JarBlockEntity;
import com.evmeto.block.entity.TeapotBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, EvmetoMod.MODID);

    /**
     * The supplier reads ModBlocks.JAR, so it must run after blocks are registered; the null
     * passed to build means no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<JarBlockEntity>> JAR =
            BLOCK_ENTITY_TYPES.register("jar",
                    () -> BlockEntityType.Builder.of(JarBlockEntity::new, ModBlocks.JAR.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TeapotBlockEntity>> TEAPOT =
            BLOCK_ENTITY_TYPES.register("teapot",
                    () -> BlockEntityType.Builder.of(TeapotBlockEntity::new, ModBlocks.TEAPOT.get()).build(null));
}
