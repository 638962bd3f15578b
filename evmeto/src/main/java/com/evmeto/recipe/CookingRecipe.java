package com.evmeto.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class CookingRecipe implements Recipe<CookingRecipeInput> {
    
    private final String appliance;
    private final List<Ingredient> ingredients;
    private final ItemStack result;
    private final Optional<ItemStack> container;
    private final int cookingTime;
    private final float experience;
    private final int minHeat;
    
    public CookingRecipe(String appliance, List<Ingredient> ingredients, ItemStack result, 
                         Optional<ItemStack> container, int cookingTime, float experience, int minHeat) {
        this.appliance = appliance;
        this.ingredients = ingredients;
        this.result = result;
        this.container = container;
        this.cookingTime = cookingTime;
        this.experience = experience;
        this.minHeat = minHeat;
    }
    
    /**
     * Field order must match the constructor's parameters. A missing appliance decodes as "", and
     * missing experience or minHeat as 0.
     */
    public static final MapCodec<CookingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance ->
        instance.group(
            Codec.STRING.optionalFieldOf("appliance", "").forGetter(CookingRecipe::getAppliance),
            Ingredient.CODEC_NONEMPTY.listOf().fieldOf("ingredients").forGetter(CookingRecipe::getIngredients),
            ItemStack.CODEC.fieldOf("result").forGetter(CookingRecipe::getResult),
            ItemStack.CODEC.optionalFieldOf("container").forGetter(CookingRecipe::getContainer),
            Codec.INT.fieldOf("cookingTime").forGetter(CookingRecipe::getCookingTime),
            Codec.FLOAT.optionalFieldOf("experience", 0f).forGetter(CookingRecipe::getExperience),
            Codec.INT.optionalFieldOf("minHeat", 0).forGetter(CookingRecipe::getMinHeat)
        ).apply(instance, CookingRecipe::new)
    );
    
    /**
     * The network format reuses the map codec, so synced recipes carry the same fields as the data
     * files.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CookingRecipe> STREAM_CODEC = 
        ByteBufCodecs.fromCodecWithRegistries(CODEC.codec());
    
    public String getAppliance() { return appliance; }
    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        list.addAll(ingredients);
        return list;
    }
    public ItemStack getResult() { return result; }
    public Optional<ItemStack> getContainer() { return container; }
    public int getCookingTime() { return cookingTime; }
    public float getExperience() { return experience; }
    public int getMinHeat() { return minHeat; }
    
    // Loose match: simple and consumed count not fully checked
    @Override
    public boolean matches(CookingRecipeInput input, Level level) {
        // Stack counts are ignored here. Each non-empty slot uses up exactly one ingredient.
        List<ItemStack> inputItems = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            ItemStack s = input.getItem(i);
            if (!s.isEmpty()) {
                inputItems.add(s.copy());
            }
        }
        // Fewer filled slots than ingredients can never cover every ingredient.
        if (inputItems.size() < ingredients.size()) {
            return false;
        }
        List<Integer> required = Collections.nCopies(ingredients.size(), 1);
        int[] claimed = new int[ingredients.size()];
        int[][] taken = new int[inputItems.size()][ingredients.size()];
        // Each stack claims an unclaimed ingredient it passes, taking one from a stack that claimed
        // it first when that stack can claim another instead. Any unclaimed stack fails the match,
        // so a match needs exactly as many filled slots as ingredients.
        for (int s = 0; s < inputItems.size(); s++) {
            if (!give(s, inputItems, required, claimed, taken, new boolean[ingredients.size()])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 严格匹配：每个非空输入都必须满足某个配方原料，且每个原料都必须由输入凑够其所需数量。
     * 所需数量取该原料各物品堆叠中的最大数量，至少为 1。
     */
    public boolean matchesAccurate(CookingRecipeInput input, Level level) {
        // A recipe with no ingredients never matches.
        if (ingredients.isEmpty()) return false;
        List<ItemStack> inputs = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            ItemStack s = input.getItem(i);
            if (!s.isEmpty()) inputs.add(s.copy());
        }
        if (inputs.isEmpty()) return false; // 空输入不应触发
        // every input item must satisfy some ingredient
        for (ItemStack stack : inputs) {
            boolean accepted = false;
            for (Ingredient ing : ingredients) {
                if (ing.test(stack)) { accepted = true; break; }
            }
            if (!accepted) return false;
        }
        return split(inputs) != null;
    }

    /**
     * How many items each ingredient takes from each stack, as taken[stack][ingredient], when every
     * ingredient can take exactly its required count; null when one can't.
     */
    public int[][] split(List<ItemStack> stacks) {
        // required count per ingredient: the largest count among its item stacks, at least 1
        List<Integer> required = new ArrayList<>();
        for (Ingredient ing : ingredients) {
            int c = 1; // default
            for (ItemStack is : ing.getItems()) {
                c = Math.max(c, is.getCount());
            }
            required.add(c);
        }
        int[] consumed = new int[ingredients.size()];
        int[][] taken = new int[stacks.size()][ingredients.size()];
        // Each stack's count fills ingredients that still need some, moving what an earlier stack
        // gave to another ingredient where that frees room, so a broad ingredient never keeps what
        // only a later one passes. For example, with required [2, 1], one passing stack of 3
        // gives consumed [2, 1].
        for (int s = 0; s < stacks.size(); s++) {
            for (int n = stacks.get(s).getCount(); n > 0; n--) {
                if (!give(s, stacks, required, consumed, taken, new boolean[ingredients.size()])) break;
            }
        }
        // ensure each ingredient fulfilled exactly
        for (int i = 0; i < ingredients.size(); i++) {
            if (consumed[i] != required.get(i)) return null;
        }
        return taken;
    }

    /**
     * Gives one item of stack s to an ingredient it passes that still needs some. Where every such
     * ingredient is full, an item another stack gave one of them moves on to another ingredient
     * that stack passes, and so on; seen keeps each ingredient to one visit.
     */
    private boolean give(int s, List<ItemStack> stacks, List<Integer> required, int[] consumed,
                         int[][] taken, boolean[] seen) {
        for (int j = 0; j < ingredients.size(); j++) {
            if (seen[j] || !ingredients.get(j).test(stacks.get(s))) continue;
            seen[j] = true;
            if (consumed[j] < required.get(j)) {
                consumed[j]++;
            } else {
                int t = 0;
                while (t < stacks.size()
                        && (taken[t][j] == 0 || !give(t, stacks, required, consumed, taken, seen))) {
                    t++;
                }
                if (t == stacks.size()) continue;
                taken[t][j]--;
            }
            taken[s][j]++;
            return true;
        }
        return false;
    }
    
    @Override
    public ItemStack assemble(CookingRecipeInput input, HolderLookup.Provider registries) {
        // Returns a copy so the caller can change the result without altering the stored stack.
        return result.copy();
    }
    
    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Grid size is never a constraint for this recipe.
        return true;
    }
    
    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result.copy();
    }
    
    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeTypes.COOKING_SERIALIZER.get();
    }
    
    @Override
    public RecipeType<?> getType() {
        return ModRecipeTypes.COOKING.get();
    }
    
    @Override
    public boolean isIncomplete() {
        // True if any ingredient matches nothing.
        return ingredients.stream().anyMatch(Ingredient::isEmpty);
    }
    
    public ItemStack getToastSymbol() {
        // Returns the stored stack itself, not a copy.
        return result;
    }
}
