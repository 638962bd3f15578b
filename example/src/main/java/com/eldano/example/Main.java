/*
 * Sets the program up the way the game host would, then runs it as a script. Both mods must be
 * constructed on one bus before postRegisterEvents, because their holders resolve only after it.
 * The FTB Ultimine handler list is collected only after EldanoMod has registered its listener.
 * Recipes go into the level's RecipeManager before any block is placed, so the jar and the teapot
 * can find them. Each block section places a block, feeds it through rightClick, runs cook until
 * the block stops working and then empties it by hand, with show printing the state after every
 * step.
 */
package com.eldano.example;

import com.eldano.EldanoMod;
import com.eldano.block.block.fruit.GrapeBlock;
import com.eldano.block.common.block.FIDCropBlock;
import com.evmeto.EvmetoMod;
import com.evmeto.block.entity.JarBlockEntity;
import com.evmeto.block.entity.TeapotBlockEntity;
import com.evmeto.registration.ModBlockEntities;
import com.evmeto.registration.ModBlocks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dev.ftb.mods.ftbultimine.api.rightclick.RegisterRightClickHandlerEvent;
import dev.ftb.mods.ftbultimine.api.rightclick.RightClickHandler;
import dev.ftb.mods.ftbultimine.api.shape.ShapeContext;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.registries.GameData;

/**
 * Plays the host's part on the stand-ins: starts both mods, loads the cooking recipes of a data
 * pack (the argument, else the sample pack), then in a server level runs the jar, the teapot and
 * an FTB Ultimine right-click over crops, printing each step.
 */
public final class Main {
    private static final BlockPos JAR = new BlockPos(0, 0, 0);
    private static final BlockPos TEAPOT = new BlockPos(2, 0, 0);

    public static void main(String[] args) throws Exception {
        // This property is set first, before any class asks log4j for a logger, so log4j-api uses
        // its built-in simple logger instead of looking for a logging backend.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        // One bare event bus serves as the mod bus that both mods register on.
        IEventBus modBus = BusBuilder.builder().build();
        // Constructing a mod attaches its deferred registers to the bus; this must happen before
        // postRegisterEvents, or their entries are never registered.
        new EldanoMod(modBus);
        new EvmetoMod(modBus);
        Map<String, Item> vanilla = new HashMap<>();
        // The vanilla items that the sample recipes and this script use are registered by hand
        // under the minecraft namespace, each with its own stack size; the potion stacks to 1.
        Map.of("apple", 64, "sugar", 64, "sweet_berries", 64, "honey_bottle", 16, "potion", 1).forEach((name, maxStackSize) ->
                vanilla.put(name, Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name),
                        new Item(new Item.Properties().stacksTo(maxStackSize)))));
        // Fires the registry events, after which every DeferredHolder.get() call below returns its
        // entry.
        GameData.postRegisterEvents(modBus);
        List<RightClickHandler> ultimine = new ArrayList<>();
        // Firing the event collects every handler that a registered listener hands over;
        // EldanoMod's constructor set up its listener, and the crop section below uses the first
        // handler.
        RegisterRightClickHandlerEvent.REGISTER.fire(ultimine::add);

        // With no argument, the sample pack is read from the classpath as a directory.
        Path pack = args.length > 0 ? Path.of(args[0]) : Path.of(Main.class.getResource("/sample").toURI());
        RecipeManager recipes = new RecipeManager();
        ServerLevel level = new ServerLevel(recipes);
        // Loads the recipe JSON with the level's registry access, so recipes can resolve the items
        // registered above.
        recipes.apply(readRecipes(pack), level.registryAccess());
        Player player = new Player(level, new BlockPos(1, 1, 0), false);
        player.getInventory().selected = 35;

        level.setBlock(JAR, ModBlocks.JAR.get().defaultBlockState(), Block.UPDATE_ALL);
        JarBlockEntity jar = level.getBlockEntity(JAR, ModBlockEntities.JAR.get()).orElseThrow();
        // Reads the jar again each time it runs, so the same lambda can be passed to every step
        // and still print the current state.
        Runnable showJar = () -> show(player, "jar", jar.getInventory(), jar.isSealed(), jar.isWorking());
        for (ItemStack held : List.of(new ItemStack(vanilla.get("apple"), 3), new ItemStack(vanilla.get("sugar"), 2),
                new ItemStack(EldanoMod.COARSECLOTH.get()))) {
            rightClick(level, player, JAR, held, showJar);
        }
        cook(level, jar::isWorking, showJar);
        // Two empty-hand clicks open the finished jar and take its contents back, as the teapot
        // test does with the teapot.
        rightClick(level, player, JAR, ItemStack.EMPTY, showJar);
        rightClick(level, player, JAR, ItemStack.EMPTY, showJar);

        level.setBlock(TEAPOT, ModBlocks.TEAPOT.get().defaultBlockState(), Block.UPDATE_ALL);
        TeapotBlockEntity teapot = level.getBlockEntity(TEAPOT, ModBlockEntities.TEAPOT.get()).orElseThrow();
        Runnable showTeapot = () -> show(player, "teapot", teapot.getInventory(), teapot.isSealed(), teapot.isWorking());
        for (ItemStack held : List.of(new ItemStack(vanilla.get("sweet_berries")), new ItemStack(vanilla.get("sugar")),
                new ItemStack(EldanoMod.TEAPOTCOVER.get()))) {
            rightClick(level, player, TEAPOT, held, showTeapot);
        }
        cook(level, teapot::isWorking, showTeapot);
        rightClick(level, player, TEAPOT, ItemStack.EMPTY, showTeapot);
        rightClick(level, player, TEAPOT, ItemStack.EMPTY, showTeapot);

        FIDCropBlock crop = EldanoMod.FID_CROP.get();
        GrapeBlock grape = EldanoMod.GRAPE.get();
        List<BlockPos> field = new ArrayList<>();
        // Crops at even x get the max age and the others age 3, below it; grapes at x 0 and 1 get
        // stage 4 and the others stage 2. By the rule the handler test checks, four of the eight
        // blocks are ripe: the crops at x 0 and 2 and the grapes at x 0 and 1.
        for (int x = 0; x < 4; x++) {
            BlockPos cropPos = new BlockPos(x, 0, 5);
            BlockPos grapePos = new BlockPos(x, 0, 6);
            level.setBlock(cropPos, crop.defaultBlockState().setValue(crop.getAgeProperty(), x % 2 == 0 ? crop.getMaxAge() : 3), Block.UPDATE_ALL);
            level.setBlock(grapePos, grape.defaultBlockState().setValue(GrapeBlock.STAGE, x < 2 ? 4 : 2), Block.UPDATE_ALL);
            field.addAll(List.of(cropPos, grapePos));
        }
        // Entities are counted first, so the final print can slice off just the drops this harvest
        // adds to the end of the list.
        int before = level.getAllEntities().size();
        // The whole field goes to the first handler in one call, as one Ultimine right-click would
        // send it; the call returns how many blocks it harvested.
        int harvested = ultimine.get(0).handleRightClickBlock(new ShapeContext(player), InteractionHand.MAIN_HAND, field);
        System.out.println("Ultimine right-click over " + field.size() + " crops harvested " + harvested);
        for (BlockPos pos : field) {
            BlockState state = level.getBlockState(pos);
            // Every position in the field holds either the crop or the grape, so anything that is
            // not the crop is read as a grape.
            System.out.println("  " + pos + ": " + (state.getBlock() == crop
                    ? "FID crop, age " + state.getValue(crop.getAgeProperty()) : "grape, stage " + state.getValue(GrapeBlock.STAGE)));
        }
        System.out.println("  dropped: " + level.getAllEntities().subList(before, level.getAllEntities().size()));
    }

    /** The recipe files under data/<namespace>/recipe/ of the pack, by id. */
    private static Map<ResourceLocation, JsonElement> readRecipes(Path pack) throws IOException {
        // Sorting by the id string makes the map, and so the order in which recipes reach apply,
        // independent of the order in which Files.walk visits the files.
        Map<ResourceLocation, JsonElement> files = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        try (Stream<Path> paths = Files.walk(pack.resolve("data"))) {
            for (Path file : paths.filter(p -> p.toString().endsWith(".json")).toList()) {
                Path relative = pack.resolve("data").relativize(file);
                if (relative.getNameCount() < 3 || !relative.getName(1).toString().equals("recipe")) continue;
                // In that example, subpath(2, ...) gives cooking/stew.json, and cutting the five
                // characters of .json makes the id evmeto:cooking/stew.
                String path = relative.subpath(2, relative.getNameCount()).toString();
                try {
                    files.put(ResourceLocation.fromNamespaceAndPath(relative.getName(0).toString(), path.substring(0, path.length() - 5)),
                            JsonParser.parseString(Files.readString(file)));
                } catch (RuntimeException e) {
                    // A file that is not valid JSON, or whose path makes no valid id, is reported
                    // and left out, so the rest of the pack still loads.
                    System.err.println("Couldn't read recipe file " + file + ": " + e.getMessage());
                }
            }
        }
        return files;
    }

    private static void rightClick(ServerLevel level, Player player, BlockPos pos, ItemStack held, Runnable show) {
        // This replaces whatever the main hand held; the block then acts on this stack through the
        // same useItemOn path a server uses for a player's click.
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        System.out.println("Right-click " + (held.isEmpty() ? "with an empty hand" : "holding " + held));
        ServerPlayerGameMode.useItemOn(player, level, InteractionHand.MAIN_HAND, new BlockHitResult(pos));
        show.run();
    }

    private static void cook(ServerLevel level, BooleanSupplier working, Runnable show) {
        int ticks = 0;
        // Ticks until the block stops working. The cap of 100,000 ends the loop if it never stops,
        // and the printed tick count then shows that the cap was reached.
        while (working.getAsBoolean() && ticks < 100_000) {
            level.tick();
            ticks++;
        }
        System.out.println("Ticked " + ticks + " times");
        show.run();
    }

    private static void show(Player player, String name, ItemStackHandler inventory, boolean sealed, boolean working) {
        List<String> slots = new ArrayList<>();
        // This expects at least five slots: the print below shows slots 0 to 3 and reads slot 4 as
        // the output, so a smaller inventory would throw.
        for (int i = 0; i < inventory.getSlots(); i++) {
            slots.add(inventory.getStackInSlot(i).isEmpty() ? "empty" : inventory.getStackInSlot(i).toString());
        }
        // Lists every non-empty stack in the player's main inventory, so returned items show up in
        // whichever slot they landed.
        List<ItemStack> held = player.getInventory().items.stream().filter(s -> !s.isEmpty()).toList();
        System.out.println("  player holds " + held + "; " + name + (sealed ? " sealed" : " unsealed")
                + (working ? ", working" : "") + ", slots 0-3 " + slots.subList(0, 4) + ", output " + slots.get(4));
    }
}
