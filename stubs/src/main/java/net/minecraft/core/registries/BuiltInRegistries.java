// Stand-in for the host (Minecraft): the game's registries that this program reads and registers
// into, in the order the game fills them.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Registration here works at any time, unlike Minecraft, which freezes its built-in registries
 * after bootstrap so that a later register call throws.
 */
public final class BuiltInRegistries {
    private static final ResourceLocation AIR = ResourceLocation.withDefaultNamespace("air");
    public static final Registry<Block> BLOCK = new Registry<>(AIR, Blocks.AIR);
    public static final Registry<Item> ITEM = new Registry<>(AIR, Items.AIR);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(null, null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = new Registry<>(null, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = new Registry<>(null, null);
    public static final List<Registry<?>> REGISTRIES = List.of(BLOCK, ITEM, BLOCK_ENTITY_TYPE, RECIPE_TYPE, RECIPE_SERIALIZER);

    private BuiltInRegistries() {
    }
}
