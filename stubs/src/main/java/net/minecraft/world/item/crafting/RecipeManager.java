// Stand-in for the host (Minecraft): the recipes that the data packs loaded.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    /** Reads a recipe file through the serializer registered for its "type". */
    public static RecipeHolder<?> fromJson(ResourceLocation id, JsonObject json, HolderLookup.Provider registries) {
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
        if (serializer == null) throw new JsonParseException("Invalid or unsupported recipe type '" + type + "'");
        return new RecipeHolder<>(id, serializer.codec().decode(json));
    }

    /** Loads the recipe files by id; a file that fails to load is reported and skipped. */
    public void apply(Map<ResourceLocation, JsonElement> files, HolderLookup.Provider registries) {
        files.forEach((id, json) -> {
            try {
                recipes.add(fromJson(id, json.getAsJsonObject(), registries));
            } catch (RuntimeException e) {
                System.err.println("Parsing error loading recipe " + id + ": " + e.getMessage());
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> found = new ArrayList<>();
        for (RecipeHolder<?> holder : recipes) {
            if (holder.value().getType() == type) found.add((RecipeHolder<T>) holder);
        }
        return found;
    }
}
