/*
 * Registers the evmeto cooking recipe type and its serializer through two NeoForge deferred
 * registers keyed by the mod id. Both entries use the name cooking, so a recipe file whose type
 * field is evmeto:cooking, as in the test recipes, is read by this serializer and tagged with this
 * type.
 */
package com.evmeto.recipe;

import com.evmeto.EvmetoMod;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The cooking recipe type, {@code evmeto:cooking}, and the serializer that reads its recipe files.
 */
public class ModRecipeTypes {

    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(BuiltInRegistries.RECIPE_TYPE, EvmetoMod.MODID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(BuiltInRegistries.RECIPE_SERIALIZER, EvmetoMod.MODID);

    /**
     * The supplier runs only when the register fires, so the holder has no value before
     * registration.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<CookingRecipe>> COOKING =
            RECIPE_TYPES.register("cooking",
                    () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath(EvmetoMod.MODID, "cooking")));

    /**
     * Recipe files are parsed with the map codec, while the stream codec carries recipes to
     * clients over the network; both are the recipe class's own codecs.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<CookingRecipe>> COOKING_SERIALIZER =
            RECIPE_SERIALIZERS.register("cooking", () -> new RecipeSerializer<>() {
                @Override
                public MapCodec<CookingRecipe> codec() {
                    return CookingRecipe.CODEC;
                }

                @Override
                public StreamCodec<RegistryFriendlyByteBuf, CookingRecipe> streamCodec() {
                    return CookingRecipe.STREAM_CODEC;
                }
            });
}
