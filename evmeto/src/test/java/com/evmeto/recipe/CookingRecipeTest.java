/*
 * Checks the cooking recipe type from three sides: loading from data-pack JSON with its defaults
 * and a required field, the network stream codec round trip, and the two matching rules. Each test
 * builds its own Host level from JSON strings and reads the recipes back through loaded, so a
 * recipe that fails to parse simply does not appear in the list.
 */
package com.evmeto.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evmeto.Host;

import java.util.Arrays;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.junit.jupiter.api.Test;

class CookingRecipeTest {

    /**
     * Unwraps the value of every cooking recipe held by the level's recipe manager; the tests that
     * call get(0) each use a level built to hold exactly one recipe.
     */
    private static List<CookingRecipe> loaded(ServerLevel level) {
        return level.getRecipeManager().getAllRecipesFor(ModRecipeTypes.COOKING.get()).stream().map(RecipeHolder::value).toList();
    }

    @Test
    void recipeFileLoadsWithDefaultsAndOneMissingARequiredFieldIsSkipped() {
        // The first recipe leaves out appliance, experience, minHeat and container. The second has
        // an appliance but no cookingTime.
        ServerLevel level = Host.level("""
                {"type": "evmeto:cooking", "cookingTime": 100,
                 "ingredients": [{"item": "minecraft:apple"}], "result": {"id": "minecraft:sugar", "count": 3}}""", """
                {"type": "evmeto:cooking", "appliance": "jar",
                 "ingredients": [{"item": "minecraft:apple"}], "result": {"id": "minecraft:sugar"}}""");

        List<CookingRecipe> recipes = loaded(level);
        // Only the first recipe loads, so cookingTime is required, while every field missing from
        // the first recipe is optional.
        assertEquals(1, recipes.size());
        CookingRecipe recipe = recipes.get(0);
        // Each omitted optional field takes its default: an empty appliance, zero experience, zero
        // heat and no container.
        assertEquals("", recipe.getAppliance());
        assertEquals(0f, recipe.getExperience());
        assertEquals(0, recipe.getMinHeat());
        assertTrue(recipe.getContainer().isEmpty());
        assertEquals(100, recipe.getCookingTime());
        // The count of 3 comes from the result's count field in the JSON.
        assertEquals("3 minecraft:sugar", recipe.getResult().toString());
        assertTrue(recipe.getIngredients().get(0).test(new ItemStack(Host.APPLE)));
    }

    @Test
    void streamCodecSendsEveryField() {
        // Every optional field is given a value that differs from its default, so a field the
        // stream codec dropped would come back different.
        CookingRecipe sent = loaded(Host.level("""
                {"type": "evmeto:cooking", "appliance": "teapot", "cookingTime": 50, "experience": 0.5, "minHeat": 2,
                 "ingredients": [{"item": "minecraft:sweet_berries"}, {"item": "minecraft:sugar"}],
                 "result": {"id": "minecraft:potion"}, "container": {"id": "minecraft:honey_bottle"}}""")).get(0);

        // The buffer starts empty; encode writes into it and decode reads the same bytes back in
        // the same order.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        ModRecipeTypes.COOKING_SERIALIZER.get().streamCodec().encode(buffer, sent);
        CookingRecipe received = ModRecipeTypes.COOKING_SERIALIZER.get().streamCodec().decode(buffer);

        // Comparing the JSON encodings of the two recipes checks every field at once, including
        // the ingredients and the result, which have no direct check below.
        assertEquals(CookingRecipe.CODEC.codec().encode(sent), CookingRecipe.CODEC.codec().encode(received));
        assertEquals("teapot", received.getAppliance());
        assertEquals(0.5f, received.getExperience());
        // The container's JSON gives only an id, so it reads back with a count of 1.
        assertEquals("1 minecraft:honey_bottle", received.getContainer().orElseThrow().toString());
    }

    @Test
    void matchesWantsOneFilledSlotPerIngredientWhileMatchesAccurateOnlyWantsEachCovered() {
        // The cases below show that the jar recipe takes an apple and a sugar: each case adds,
        // drops or duplicates one of them.
        ServerLevel level = Host.level(Host.JAR_RECIPE);
        CookingRecipe recipe = loaded(level).get(0);
        Item apple = Host.APPLE;
        Item sugar = Host.SUGAR;

        // Empty slots are skipped and a stack of 3 counts as one filled slot, so both checks pass.
        assertMatches(recipe, level, true, true, new ItemStack(apple, 3), ItemStack.EMPTY, new ItemStack(sugar));
        // The second apple is a filled slot with no ingredient left for it, so matches fails,
        // while matchesAccurate passes because both ingredients are still covered.
        assertMatches(recipe, level, false, true, new ItemStack(apple), new ItemStack(apple), new ItemStack(sugar));
        // With the sugar missing, neither check passes.
        assertMatches(recipe, level, false, false, new ItemStack(apple));
        // An extra potion fails even matchesAccurate, so that check also rejects an item that no
        // ingredient accepts.
        assertMatches(recipe, level, false, false, new ItemStack(apple), new ItemStack(sugar), new ItemStack(Host.POTION));
        // An input with no stacks passes neither check.
        assertMatches(recipe, level, false, false);
        // Only the recipe comes from a separate level; both checks still run against the jar's
        // level.
        CookingRecipe broadFirst = loaded(Host.level(Host.BROAD_FIRST_RECIPE)).get(0);
        assertMatches(broadFirst, level, true, true, new ItemStack(apple), new ItemStack(sugar));
    }

    /**
     * Wraps the stacks, in order, in one CookingRecipeInput and asserts both predicates, naming
     * the input in each failure message.
     */
    private static void assertMatches(CookingRecipe recipe, ServerLevel level, boolean matches, boolean accurate, ItemStack... stacks) {
        CookingRecipeInput input = new CookingRecipeInput(Arrays.asList(stacks));
        assertEquals(matches, recipe.matches(input, level), "matches " + input);
        assertEquals(accurate, recipe.matchesAccurate(input, level), "matchesAccurate " + input);
    }
}
