/*
 * Drives a teapot through right-clicks and ticks the way a player would, in a level loaded with
 * both the jar's recipe and the teapot's recipe. It checks what seals the teapot, when the brew
 * finishes and what the player gets back. Host supplies the level, the player, clicking, ticking
 * and item counting. Every step acts on the one block entity fetched after the block is placed, so
 * the order of the clicks is the scenario itself.
 */
package com.evmeto.block;

import static com.evmeto.Host.APPLE;
import static com.evmeto.Host.POTION;
import static com.evmeto.Host.SUGAR;
import static com.evmeto.Host.SWEET_BERRIES;
import static com.evmeto.Host.count;
import static com.evmeto.Host.rightClick;
import static com.evmeto.Host.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldano.EldanoMod;
import com.evmeto.Host;
import com.evmeto.block.entity.TeapotBlockEntity;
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

class TeapotBlockTest {
    private static final BlockPos POS = new BlockPos(0, 0, 0);

    @Test
    void teapotRefusesAJarRecipeAndBrewsATeapotOneUnderItsCover() {
        ServerLevel level = Host.level(Host.JAR_RECIPE, Host.TEAPOT_RECIPE);
        level.setBlock(POS, ModBlocks.TEAPOT.get().defaultBlockState(), Block.UPDATE_ALL);
        // The block entity exists only once the block is placed, so this lookup must follow
        // setBlock; orElseThrow fails the test at once if no teapot entity is there.
        TeapotBlockEntity teapot = level.getBlockEntity(POS, ModBlockEntities.TEAPOT.get()).orElseThrow();
        Player player = Host.player(level, POS, false);
        Item cover = EldanoMod.TEAPOTCOVER.get();

        rightClick(player, POS, new ItemStack(APPLE));
        rightClick(player, POS, new ItemStack(SUGAR));
        // Apple and sugar fit the jar's recipe and not the teapot's, so the cover finds no teapot
        // recipe to seal on.
        rightClick(player, POS, new ItemStack(cover));
        assertFalse(teapot.isSealed(), "the apple recipe is the jar's");
        // The refused cover is still in the hand with a count of 1, so a failed seal consumes
        // nothing.
        assertEquals(1, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());

        // Empty-hand clicks take inputs back out; the apple counted in the player's inventory at
        // the end comes back this way.
        rightClick(player, POS, ItemStack.EMPTY);
        rightClick(player, POS, ItemStack.EMPTY);
        rightClick(player, POS, new ItemStack(SWEET_BERRIES));
        rightClick(player, POS, new ItemStack(SUGAR));
        rightClick(player, POS, new ItemStack(EldanoMod.COARSECLOTH.get()));
        assertFalse(teapot.isSealed(), "the cloth is no cover: it goes in as an input");
        rightClick(player, POS, ItemStack.EMPTY);
        rightClick(player, POS, new ItemStack(cover));
        assertTrue(teapot.isSealed() && teapot.isWorking());
        // A successful seal takes the cover out of the hand.
        assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());

        // After 29 ticks the batch is still working, and one more tick puts the potion in the
        // output slot, so with this recipe the brew takes exactly 30 ticks.
        tick(level, 29);
        assertTrue(teapot.isWorking());
        tick(level, 1);
        assertEquals("1 minecraft:potion", teapot.getOutputItem().toString());

        // Together these two empty-hand clicks unseal the teapot and give the player both the
        // potion and the cover, one of each.
        rightClick(player, POS, ItemStack.EMPTY);
        rightClick(player, POS, ItemStack.EMPTY);
        assertFalse(teapot.isSealed());
        assertEquals(1, count(player, POTION));
        assertEquals(1, count(player, cover));
        assertEquals(1, count(player, APPLE));

        // A second batch on the same teapot is unsealed one tick before it would finish.
        rightClick(player, POS, new ItemStack(SWEET_BERRIES));
        rightClick(player, POS, new ItemStack(SUGAR));
        rightClick(player, POS, new ItemStack(cover));
        tick(level, 29);
        // unseal is called directly here rather than through a click; the potion count stays at
        // the one from the first batch.
        teapot.unseal(player);
        assertEquals(1, count(player, POTION), "a batch still brewing gives nothing");
    }
}
