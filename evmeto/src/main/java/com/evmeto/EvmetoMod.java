package com.evmeto;

import com.evmeto.recipe.ModRecipeTypes;
import com.evmeto.registration.ModBlockEntities;
import com.evmeto.registration.ModBlocks;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/**
 * Registers the jar and the teapot, their block entities and the cooking recipes on the mod bus.
 */
@Mod(EvmetoMod.MODID)
public class EvmetoMod {

    public static final String MODID = "evmeto";

    public EvmetoMod(IEventBus modEventBus) {
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITY_TYPES.register(modEventBus);
        ModRecipeTypes.RECIPE_TYPES.register(modEventBus);
        ModRecipeTypes.RECIPE_SERIALIZERS.register(modEventBus);
    }
}
