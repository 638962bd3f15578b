/*
 * Boots the mods once per test JVM and offers helpers that drive them as the game would. Class
 * loading first registers five minecraft items with their stack limits, then the static block
 * constructs both mods on one event bus and fires registration, so any test touching Host has
 * blocks, entities and recipe types ready. level builds a fresh server level whose recipe manager
 * parsed the given JSON; player, rightClick and tick act on it, and count totals a player's
 * inventory plus dropped items.
 */
package com.evmeto;

import com.eldano.EldanoMod;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.GameData;

/** Plays the host's part in the tests: starts both mods once, loads recipes, right-clicks and ticks. */
public final class Host {
    /**
     * Static fields initialise in textual order, so these items exist before the static block
     * builds the mods; the stack limits matter to the tests, for example honey bottles cap at 16.
     */
    public static final Item APPLE = vanilla("apple", 64);
    public static final Item SUGAR = vanilla("sugar", 64);
    public static final Item SWEET_BERRIES = vanilla("sweet_berries", 64);
    public static final Item HONEY_BOTTLE = vanilla("honey_bottle", 16);
    public static final Item POTION = vanilla("potion", 1);

    /**
     * The jar recipe turns one apple and one sugar into two honey bottles in 20 ticks; the teapot
     * recipe turns sweet berries and sugar into one potion in 30.
     */
    public static final String JAR_RECIPE = """
            {"type": "evmeto:cooking", "appliance": "jar", "cookingTime": 20,
             "ingredients": [{"item": "minecraft:apple"}, {"item": "minecraft:sugar"}],
             "result": {"id": "minecraft:honey_bottle", "count": 2}}""";
    public static final String TEAPOT_RECIPE = """
            {"type": "evmeto:cooking", "appliance": "teapot", "cookingTime": 30,
             "ingredients": [{"item": "minecraft:sweet_berries"}, {"item": "minecraft:sugar"}],
             "result": {"id": "minecraft:potion"}}""";
    /** A jar recipe whose first ingredient takes an apple or sugar, and whose second only an apple. */
    public static final String BROAD_FIRST_RECIPE = """
            {"type": "evmeto:cooking", "appliance": "jar", "cookingTime": 20,
             "ingredients": [[{"item": "minecraft:apple"}, {"item": "minecraft:sugar"}], {"item": "minecraft:apple"}],
             "result": {"id": "minecraft:honey_bottle"}}""";

    static {
        // Both mods are built on the same bus before postRegisterEvents fires, so every deferred
        // register they attach gets its event; the tests use the other mod's coarse cloth and
        // teapot cover.
        IEventBus modBus = BusBuilder.builder().build();
        new EldanoMod(modBus);
        new EvmetoMod(modBus);
        GameData.postRegisterEvents(modBus);
    }

    private Host() {
    }

    private static Item vanilla(String name, int maxStackSize) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name),
                new Item(new Item.Properties().stacksTo(maxStackSize)));
    }

    /** A server level whose recipe manager loaded the given recipe files. */
    public static ServerLevel level(String... recipeFiles) {
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        // Each file gets the id test:recipe_ plus its index and the linked map keeps argument
        // order, so the same JSON passed twice yields two distinct recipes.
        for (int i = 0; i < recipeFiles.length; i++) {
            files.put(ResourceLocation.fromNamespaceAndPath("test", "recipe_" + i), JsonParser.parseString(recipeFiles[i]));
        }
        RecipeManager recipes = new RecipeManager();
        ServerLevel level = new ServerLevel(recipes);
        recipes.apply(files, level.registryAccess());
        return level;
    }

    /** A player standing above the position, holding in the last slot, so that what it gets stays apart. */
    public static Player player(ServerLevel level, BlockPos pos, boolean creative) {
        Player player = new Player(level, new BlockPos(pos.x(), pos.y() + 1, pos.z()), creative);
        player.getInventory().selected = player.getInventory().items.size() - 1;
        return player;
    }

    public static void rightClick(Player player, BlockPos pos, ItemStack held) {
        // The given stack replaces whatever was held, so anything left in the hand from an earlier
        // click no longer counts.
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        ServerPlayerGameMode.useItemOn(player, player.level(), InteractionHand.MAIN_HAND, new BlockHitResult(pos));
    }

    public static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    /** How many of the item the player has, in the inventory and dropped. */
    public static int count(Player player, Item item) {
        int inInventory = player.getInventory().items.stream().filter(s -> s.getItem() == item).mapToInt(ItemStack::getCount).sum();
        // Every entity in the level is cast to ItemEntity, so this works only while the level
        // holds nothing but dropped items.
        return inInventory + player.level().getAllEntities().stream()
                .map(e -> ((ItemEntity) e).getItem())
                .filter(s -> s.getItem() == item).mapToInt(ItemStack::getCount).sum();
    }
}
