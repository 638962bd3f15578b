// Stand-in for the host (Minecraft): a count of one item. A stack of air, or of no more than zero,
// is empty.
package net.minecraft.world.item;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    /** Reads and writes {"id": "ns:path", "count": n}; the count defaults to 1, air is refused. */
    public static final Codec<ItemStack> CODEC = Codec.of(json -> {
        JsonObject object = json.getAsJsonObject();
        if (!object.has("id")) throw new JsonParseException("No key id in " + object);
        Item item = byId(object.get("id").getAsString());
        // The count is not range-checked here, so zero or a negative count gives an empty stack,
        // unlike Minecraft's codec, which refuses counts outside 1 to 99.
        return new ItemStack(item, object.has("count") ? object.get("count").getAsInt() : 1);
    }, stack -> {
        JsonObject object = new JsonObject();
        object.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
        object.addProperty("count", stack.count);
        return object;
    });

    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    /** The registered item of an id; air is refused. */
    public static Item byId(String id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        if (item == Items.AIR) throw new JsonParseException("Unknown item or air: " + id);
        return item;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    /** The stand-in's stacks carry no components, so this is the same item test. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (tag.isEmpty()) return EMPTY;
        // A tag with an id but no count gives count 0 here, so an empty stack, unlike Minecraft,
        // whose codec then defaults the count to 1.
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id"))), tag.getInt("count"));
    }

    public CompoundTag saveOptional(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        if (!isEmpty()) {
            tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
            tag.putInt("count", count);
        }
        return tag;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public int getMaxStackSize() {
        return item.getMaxStackSize();
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
