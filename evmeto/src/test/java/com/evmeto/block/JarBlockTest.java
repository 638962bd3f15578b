/*
 * JUnit tests that drive a jar through the Host helpers as a player would: placing it,
 * right-clicking stacks in and out, sealing with coarse cloth, ticking and collecting. Each test
 * gets a new level, because the fields are per instance and JUnit makes a new instance per test
 * method. The jar recipe in play turns one apple and one sugar into honey bottles over 20 ticks.
 */
package com.evmeto.block;

import static com.evmeto.Host.APPLE;
import static com.evmeto.Host.HONEY_BOTTLE;
import static com.evmeto.Host.SUGAR;
import static com.evmeto.Host.count;
import static com.evmeto.Host.rightClick;
import static com.evmeto.Host.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldano.EldanoMod;
import com.evmeto.Host;
import com.evmeto.block.entity.JarBlockEntity;
import com.evmeto.registration.ModBlockEntities;
import com.evmeto.registration.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

class JarBlockTest {
    private static final BlockPos POS = new BlockPos(0, 0, 0);
    private final ServerLevel level = Host.level(Host.JAR_RECIPE, Host.TEAPOT_RECIPE);
    private final Item cloth = EldanoMod.COARSECLOTH.get();

    /**
     * setBlock creates the jar's block entity; orElseThrow fails the test if the position holds
     * anything else.
     */
    private JarBlockEntity placeJar(ServerLevel level) {
        level.setBlock(POS, ModBlocks.JAR.get().defaultBlockState(), Block.UPDATE_ALL);
        return level.getBlockEntity(POS, ModBlockEntities.JAR.get()).orElseThrow();
    }

    @Test
    void jarTakesInputsSealsCooksBatchAfterBatchAndGivesEverythingBack() {
        JarBlockEntity jar = placeJar(level);
        Player player = Host.player(level, POS, false);

        rightClick(player, POS, new ItemStack(APPLE, 3));
        rightClick(player, POS, new ItemStack(cloth));
        assertFalse(jar.isSealed(), "no recipe takes apples alone");
        assertEquals(1, player.getItemInHand(InteractionHand.MAIN_HAND).getCount(), "the cloth is kept");

        // Two sugar fill slot 1 and the single sugar slot 2; the empty-hand click then takes back
        // only slot 2, so the player ends with 1 sugar.
        rightClick(player, POS, new ItemStack(SUGAR, 2));
        rightClick(player, POS, new ItemStack(SUGAR));
        rightClick(player, POS, ItemStack.EMPTY);
        assertEquals("3 minecraft:apple", jar.getInputStack(0).toString());
        assertEquals("2 minecraft:sugar", jar.getInputStack(1).toString());
        assertTrue(jar.getInputStack(2).isEmpty(), "the last input comes back");
        assertEquals(1, count(player, SUGAR));

        // Sealing takes one apple and one sugar for the first batch at once, leaving 2 apples and
        // 1 sugar; after 20 ticks 2 bottles are out and the second batch takes 1 of each, so after
        // 40 ticks there are 4 bottles and one lone apple.
        rightClick(player, POS, new ItemStack(cloth));
        assertTrue(jar.isSealed() && jar.isWorking());
        assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty(), "sealing uses the cloth up");
        rightClick(player, POS, ItemStack.EMPTY);
        assertTrue(jar.isWorking(), "a working jar ignores clicks");

        tick(level, 20);
        assertEquals("2 minecraft:honey_bottle", jar.getOutputItem().toString());
        assertTrue(jar.isWorking(), "the next batch starts on the leftovers");
        tick(level, 20);
        assertEquals("4 minecraft:honey_bottle", jar.getOutputItem().toString());
        assertTrue(jar.isProcessingDone() && !jar.isWorking(), "one apple alone makes no batch");

        // The first empty click only collects output and the jar stays sealed; the second unseals
        // and hands back the leftover apple and the cloth.
        rightClick(player, POS, ItemStack.EMPTY);
        assertEquals(4, count(player, HONEY_BOTTLE));
        assertTrue(jar.isSealed());
        rightClick(player, POS, ItemStack.EMPTY);
        assertFalse(jar.isSealed());
        assertEquals(1, count(player, APPLE));
        assertEquals(1, count(player, cloth));
        assertFalse(jar.hasAnyInput() || jar.hasOutput());
    }

    @Test
    void creativePlayerKeepsWhatItPutsInAndGetsNothingBackOnUnseal() {
        JarBlockEntity jar = placeJar(level);
        Player player = Host.player(level, POS, true);

        // In creative the hand stack never shrinks, yet the items still go in; on unseal nothing
        // comes back, and apple and cloth counts stay 0 because the last clicks left the hand
        // empty.
        rightClick(player, POS, new ItemStack(APPLE, 2));
        assertEquals(2, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        rightClick(player, POS, new ItemStack(SUGAR));
        rightClick(player, POS, new ItemStack(cloth));
        assertTrue(jar.isSealed());
        assertEquals(1, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());

        tick(level, 20);
        rightClick(player, POS, ItemStack.EMPTY);
        rightClick(player, POS, ItemStack.EMPTY);

        assertFalse(jar.isSealed() || jar.hasAnyInput());
        assertEquals(0, count(player, APPLE));
        assertEquals(0, count(player, cloth));
    }

    @Test
    void outputBeyondOneStackWaitsAndIsCollectedStackByStack() {
        // The result count is raised to 20 while honey bottles cap at 16, so the output slot shows
        // 16 and 4 wait; the leftover apple and sugar would fit a second batch, but it does not
        // start while output waits.
        ServerLevel big = Host.level(Host.JAR_RECIPE.replace("\"count\": 2", "\"count\": 20"));
        JarBlockEntity jar = placeJar(big);
        Player player = Host.player(big, POS, false);
        rightClick(player, POS, new ItemStack(APPLE, 2));
        rightClick(player, POS, new ItemStack(SUGAR, 2));
        rightClick(player, POS, new ItemStack(cloth));

        tick(big, 20);
        assertEquals(16, jar.getOutputItem().getCount());
        assertTrue(jar.isProcessingDone() && !jar.isWorking(), "no next batch while output waits");

        // Three clicks: 16 bottles, then the other 4, then unseal returning 1 apple and 1 sugar.
        rightClick(player, POS, ItemStack.EMPTY);
        assertEquals(16, count(player, HONEY_BOTTLE));
        rightClick(player, POS, ItemStack.EMPTY);
        assertEquals(20, count(player, HONEY_BOTTLE));
        rightClick(player, POS, ItemStack.EMPTY);
        assertEquals(1, count(player, APPLE));
        assertEquals(1, count(player, SUGAR));
    }

    @Test
    void sealingUsesUpTheSlotThatEachIngredientWasMatchedWith() {
        // With apple in slot 0 and sugar in slot 1, pairing slots with ingredients in order fails
        // because the second ingredient takes only an apple; sealing succeeds only if sugar is
        // matched to the first ingredient and the apple to the second, and then both slots are
        // emptied.
        ServerLevel broad = Host.level(Host.BROAD_FIRST_RECIPE);
        JarBlockEntity jar = placeJar(broad);
        Player player = Host.player(broad, POS, false);
        rightClick(player, POS, new ItemStack(APPLE));
        rightClick(player, POS, new ItemStack(SUGAR));
        rightClick(player, POS, new ItemStack(cloth));

        assertTrue(jar.isSealed());
        assertFalse(jar.hasAnyInput(), "the apple goes to the second ingredient, the sugar to the first");
    }
}
