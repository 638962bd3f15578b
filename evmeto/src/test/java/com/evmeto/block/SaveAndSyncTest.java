/*
 * Checks that a jar or teapot keeps its state through both a save and reload and a client sync
 * packet, and that loading tolerates an oversized stack and a missing process time. cooking puts a
 * working appliance at the origin, then assertSavedAndSyncedAlike copies its state to fresh
 * entities by both routes and demands that each re-saves to exactly the server's tag.
 */
package com.evmeto.block;

import static com.evmeto.Host.APPLE;
import static com.evmeto.Host.HONEY_BOTTLE;
import static com.evmeto.Host.SUGAR;
import static com.evmeto.Host.SWEET_BERRIES;
import static com.evmeto.Host.rightClick;
import static com.evmeto.Host.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldano.EldanoMod;
import com.evmeto.Host;
import com.evmeto.block.entity.JarBlockEntity;
import com.evmeto.block.entity.TeapotBlockEntity;
import com.evmeto.registration.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

class SaveAndSyncTest {
    private static final BlockPos POS = new BlockPos(0, 0, 0);
    private final ServerLevel level = Host.level(Host.JAR_RECIPE, Host.TEAPOT_RECIPE);

    /** Places the block, fills and seals it, and cooks for a few ticks. */
    private BlockEntity cooking(Block block, ItemStack... clicks) {
        // Placing a new block at POS replaces whatever was there, so the teapot later takes over
        // the jar's spot in the same level.
        level.setBlock(POS, block.defaultBlockState(), Block.UPDATE_ALL);
        Player player = Host.player(level, POS, false);
        for (ItemStack held : clicks) rightClick(player, POS, held);
        tick(level, 5);
        return level.getBlockEntity(POS);
    }

    /**
     * The fresh entities are never placed in the level, so they do not tick and hold only what was
     * copied into them.
     */
    private void assertSavedAndSyncedAlike(BlockEntity server, BlockEntity loaded, BlockEntity client) {
        CompoundTag saved = server.saveWithoutMetadata(level.registryAccess());
        loaded.loadWithComponents(saved, level.registryAccess());
        // The update packet carries what the server sends clients; comparing its result with the
        // saved tag makes any field missing from either path fail.
        client.onDataPacket(new Connection(), server.getUpdatePacket(), level.registryAccess());

        assertEquals(saved, loaded.saveWithoutMetadata(level.registryAccess()));
        assertEquals(saved, client.saveWithoutMetadata(level.registryAccess()));
    }

    @Test
    void jarAndTeapotComeBackFromSaveAndSyncTheSame() {
        JarBlockEntity jar = (JarBlockEntity) cooking(ModBlocks.JAR.get(), new ItemStack(APPLE, 2), new ItemStack(SUGAR, 2),
                new ItemStack(EldanoMod.COARSECLOTH.get()));
        // After sealing with 2 apples and 2 sugar the first batch has taken one of each, so slot 0
        // holds 1 apple and 5 ticks have passed.
        assertTrue(jar.isWorking() && jar.getProcessTick() == 5);
        JarBlockEntity loadedJar = new JarBlockEntity(POS, jar.getBlockState());
        assertSavedAndSyncedAlike(jar, loadedJar, new JarBlockEntity(POS, jar.getBlockState()));
        assertTrue(loadedJar.isSealed() && loadedJar.isWorking());
        assertEquals(5, loadedJar.getProcessTick());
        assertEquals("1 minecraft:apple", loadedJar.getInputStack(0).toString());
        // 5 plus 35 makes 40 ticks: two 20-tick batches, after which no apple and sugar pair is
        // left and processing is done.
        tick(level, 35);
        JarBlockEntity doneJar = new JarBlockEntity(POS, jar.getBlockState());
        JarBlockEntity doneClient = new JarBlockEntity(POS, jar.getBlockState());
        assertSavedAndSyncedAlike(jar, doneJar, doneClient);
        assertTrue(jar.isProcessingDone() && doneJar.isProcessingDone() && doneClient.isProcessingDone());

        TeapotBlockEntity teapot = (TeapotBlockEntity) cooking(ModBlocks.TEAPOT.get(), new ItemStack(SWEET_BERRIES),
                new ItemStack(SUGAR), new ItemStack(EldanoMod.TEAPOTCOVER.get()));
        assertTrue(teapot.isWorking());
        TeapotBlockEntity loadedTeapot = new TeapotBlockEntity(POS, teapot.getBlockState());
        assertSavedAndSyncedAlike(teapot, loadedTeapot, new TeapotBlockEntity(POS, teapot.getBlockState()));
        // The loaded teapot reports the teapot recipe's 30-tick cookingTime.
        assertEquals(30, loadedTeapot.getTotalProcessTime());
        assertEquals(2, loadedTeapot.getRenderInputItems().size());
    }

    @Test
    void loadCutsStacksToTheirMaxAndFallsBackToTheDefaultTime() {
        // Builds the inventory tag by hand: one 64-count honey bottle in the output slot and no
        // process-time entry; loading must cut it to the item's limit of 16 and use the default
        // time.
        CompoundTag slot = new ItemStack(HONEY_BOTTLE, 64).saveOptional(level.registryAccess());
        slot.putInt("Slot", JarBlockEntity.OUTPUT_SLOT);
        ListTag items = new ListTag();
        items.add(slot);
        CompoundTag inventory = new CompoundTag();
        inventory.put("Items", items);
        CompoundTag tag = new CompoundTag();
        tag.put("Inventory", inventory);

        JarBlockEntity jar = new JarBlockEntity(POS, ModBlocks.JAR.get().defaultBlockState());
        jar.loadWithComponents(tag, level.registryAccess());

        assertEquals(16, jar.getOutputItem().getCount());
        assertEquals(JarBlockEntity.DEFAULT_PROCESS_TIME, jar.getTotalProcessTime());
    }
}
