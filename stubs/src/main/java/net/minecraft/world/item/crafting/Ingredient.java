// Stand-in for the host (Minecraft): the items that one recipe ingredient accepts.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public class Ingredient implements Predicate<ItemStack> {
    /** Reads {"item": "ns:path"}, or an array of them for alternatives; refuses an empty array. */
    public static final Codec<Ingredient> CODEC_NONEMPTY = Codec.of(json -> {
        List<ItemStack> items = new ArrayList<>();
        for (JsonElement value : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            // Only "item" entries are read here, unlike Minecraft, which also accepts a "tag"
            // entry that matches every item of an item tag.
            items.add(new ItemStack(ItemStack.byId(value.getAsJsonObject().get("item").getAsString())));
        }
        if (items.isEmpty()) throw new JsonParseException("Item array cannot be empty, at least one item must be defined");
        return new Ingredient(items.toArray(ItemStack[]::new));
    }, ingredient -> {
        JsonArray array = new JsonArray();
        for (ItemStack stack : ingredient.items) {
            JsonObject value = new JsonObject();
            value.addProperty("item", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            array.add(value);
        }
        return array.size() == 1 ? array.get(0) : array;
    });

    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = items;
    }

    public ItemStack[] getItems() {
        return items;
    }

    @Override
    public boolean test(ItemStack stack) {
        // An ingredient with no items matches nothing here, unlike Minecraft, where an empty
        // ingredient accepts an empty stack.
        return stack != null && Arrays.stream(items).anyMatch(item -> ItemStack.isSameItem(item, stack));
    }

    public boolean isEmpty() {
        return items.length == 0;
    }
}
