/*
 * Holds a sealable jar's state on the server and mirrors it to clients: four input slots and one
 * output slot in an item handler, plus cooking flags, progress counters and a result template.
 * Sealing calls startProcessing, which finds the first cooking recipe whose appliance is empty or
 * "jar" and matches the inputs, copies its result and time, and takes the split cost from the
 * input slots. serverTick advances progress each tick. When time runs out it moves the result into
 * the output slot, keeps any overflow as pendingResultTotal, and either starts the next batch or
 * parks with processingDone set. unseal and collectOutput hand results back, and every state
 * change goes through setChanged, which also pushes a block update carrying the full saved tag to
 * clients.
 */
package com.evmeto.block.entity;

import com.evmeto.recipe.CookingRecipe;
import com.evmeto.recipe.CookingRecipeInput;
import com.evmeto.recipe.ModRecipeTypes;
import com.evmeto.registration.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * 坛子方块实体 - 支持容器存储、密封、5槽位
 * 前4个槽位为输入材料，第5个槽位(index=4)为输出
 */
public class JarBlockEntity extends BlockEntity {

    /**
     * Slots 0 to 3 hold inputs. Every input loop here runs i from 0 up to INPUT_SLOT_3 inclusive,
     * so these numbers must stay contiguous and start at 0.
     */
    public static final int INPUT_SLOT_0 = 0;
    public static final int INPUT_SLOT_1 = 1;
    public static final int INPUT_SLOT_2 = 2;
    public static final int INPUT_SLOT_3 = 3;
    public static final int OUTPUT_SLOT = 4;
    public static final int TOTAL_SLOTS = 5;

    /**
     * Cooking time in ticks, used when a recipe reports zero or less and when a loaded tag has no
     * positive time; at 20 ticks per second, 400 is 20 seconds.
     */
    public static final int DEFAULT_PROCESS_TIME = 400;

    /**
     * 5-slot inventory: 0-3 input, 4 output
     */
    private final ItemStackHandler inventory = new ItemStackHandler(TOTAL_SLOTS) {
        // Every slot change marks the block entity dirty, and through the setChanged override
        // below it also sends a block update, so clients see each insert or extract.
        @Override
        protected void onContentsChanged(int slot) {
            JarBlockEntity.this.setChanged();
        }

        @Override
        public int getSlotLimit(int slot) {
            // The same limit of 64 applies to input and output slots alike.
            return 64;
        }
    };

    /**
     * Set only by seal, and cleared again there when no recipe starts, or by unseal.
     */
    private boolean sealed = false;
    /**
     * True only while a batch runs; serverTick returns at once while it is false.
     */
    private boolean working = false;
    /**
     * Counts up from 0 to totalProcessTime; reaching it finishes the batch.
     */
    private int processTick = 0;
    private int totalProcessTime = DEFAULT_PROCESS_TIME;
    /**
     * Count-1 copies of the running batch's inputs for display; emptied once the jar parks or is
     * unsealed.
     */
    private List<ItemStack> renderInputItems = new ArrayList<>();

    // Pending output tracking - if output slot was full during cooking
    private ItemStack resultTemplate = ItemStack.EMPTY;
    /**
     * Set from resultTemplate's count when a batch ends and reduced as items are placed, collected
     * or handed back. A result of 80 with an empty output slot and a maximum of 64 places 64 and
     * leaves 16 pending.
     */
    private int pendingResultTotal = 0;
    /**
     * This stays true while the jar waits at full progress for output room or for new input. Only
     * startProcessing and unseal clear it.
     */
    private boolean processingDone = false;

    /**
     * Registry id of the item that getClothDrop returns when the jar is unsealed.
     */
    private static final ResourceLocation CLOTH_ID = ResourceLocation.fromNamespaceAndPath(
            "eldano", "coarsecloth");

    public JarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.JAR.get(), pos, state);
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public boolean isSealed() {
        return sealed;
    }

    public boolean isWorking() {
        return working;
    }

    public int getProcessTick() {
        return processTick;
    }

    public int getTotalProcessTime() {
        return totalProcessTime;
    }

    public List<ItemStack> getRenderInputItems() {
        return renderInputItems;
    }

    public boolean isProcessingDone() {
        return processingDone;
    }

    /**
     * Only the four input slots are checked; the output slot and pending results are not counted.
     */
    public boolean hasAnyInput() {
        for (int i = 0; i <= INPUT_SLOT_3; i++) {
            if (!inventory.getStackInSlot(i).isEmpty()) return true;
        }
        return false;
    }

    public boolean hasOutput() {
        // Results still pending count as output even when the output slot itself is empty.
        return !inventory.getStackInSlot(OUTPUT_SLOT).isEmpty() || pendingResultTotal > 0;
    }

    // ==================== Item management ====================

    public ItemStack getInputStack(int index) {
        // Indices outside 0 to 3, including OUTPUT_SLOT, give an empty stack rather than reaching
        // the handler.
        if (index < 0 || index > INPUT_SLOT_3) return ItemStack.EMPTY;
        return inventory.getStackInSlot(index);
    }

    public ItemStack getOutputItem() {
        return inventory.getStackInSlot(OUTPUT_SLOT);
    }

    /**
     * Add an item to the next empty input slot (0-3).
     */
    public ItemStack addItemToNextSlot(ItemStack stack) {
        // Only the first empty slot is tried and filled slots are not topped up, so a stack
        // matching slot 0 still goes to slot 1 if that is the first empty one. The return is the
        // part that did not fit, or the whole stack when all four slots are filled.
        for (int i = 0; i <= INPUT_SLOT_3; i++) {
            if (inventory.getStackInSlot(i).isEmpty()) {
                return inventory.insertItem(i, stack, false);
            }
        }
        return stack;
    }

    /**
     * Remove the last non-empty input slot (3 -> 0 order).
     */
    public ItemStack removeLastInput() {
        for (int i = INPUT_SLOT_3; i >= 0; i--) {
            if (!inventory.getStackInSlot(i).isEmpty()) {
                // Takes up to 64 from the highest filled slot, so inputs come back in the reverse
                // of the order addItemToNextSlot filled them.
                return inventory.extractItem(i, 64, false);
            }
        }
        return ItemStack.EMPTY;
    }

    // ==================== Recipe checking ====================

    /**
     * Check if current input items match any recipe with appliance "jar" or no appliance.
     */
    public boolean checkRecipe() {
        // A client-side copy has no server recipe manager to query, and the ServerLevel cast below
        // relies on this check.
        if (level == null || level.isClientSide) return false;

        List<ItemStack> inputs = new ArrayList<>();
        for (int i = 0; i <= INPUT_SLOT_3; i++) {
            ItemStack s = inventory.getStackInSlot(i);
            if (!s.isEmpty()) {
                // Matching works on copies of the slot stacks; empty slots are skipped, so the
                // list is compacted.
                inputs.add(s.copy());
            }
        }
        if (inputs.isEmpty()) return false;

        CookingRecipeInput recipeInput = new CookingRecipeInput(inputs);
        var recipes = ((ServerLevel) level).getRecipeManager()
                .getAllRecipesFor(ModRecipeTypes.COOKING.get());
        for (var holder : recipes) {
            CookingRecipe recipe = holder.value();
            String app = recipe.getAppliance();
            // Recipes with no appliance or the "jar" appliance qualify, and the first one that
            // matches, in the order the recipe manager returns them, decides.
            if (app.isEmpty() || app.equals("jar")) {
                if (recipe.matches(recipeInput, level)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ==================== Lock / Unlock ====================

    /**
     * Seal and start processing.
     */
    public void seal() {
        // sealed is set before startProcessing and rolled back when no recipe starts;
        // startProcessing returns false before extracting anything, so a failed seal leaves the
        // jar open with its items in place.
        sealed = true;
        if (!startProcessing()) {
            sealed = false;
            // Material cannot be processed
        }
    }

    /**
     * Start cooking process (used for initial seal and auto-restart).
     *
     * @return true if processing started successfully, false otherwise
     */
    private boolean startProcessing() {
        // Same client guard as checkRecipe; it must come before the ServerLevel cast below.
        if (level == null || level.isClientSide) return false;

        List<ItemStack> inputs = new ArrayList<>();
        for (int i = 0; i <= INPUT_SLOT_3; i++) {
            ItemStack s = inventory.getStackInSlot(i);
            if (!s.isEmpty()) {
                inputs.add(s.copy());
            }
        }
        if (inputs.isEmpty()) return false;

        CookingRecipeInput recipeInput = new CookingRecipeInput(inputs);
        var recipes = ((ServerLevel) level).getRecipeManager()
                .getAllRecipesFor(ModRecipeTypes.COOKING.get());
        for (var holder : recipes) {
            CookingRecipe recipe = holder.value();
            String app = recipe.getAppliance();
            if (app.isEmpty() || app.equals("jar")) {
                if (recipe.matches(recipeInput, level)) {
                    // Set up render items (count = 1)
                    List<ItemStack> renderList = new ArrayList<>();
                    for (ItemStack inp : inputs) {
                        ItemStack copy = inp.copy();
                        copy.setCount(1);
                        renderList.add(copy);
                    }
                    // A new list replaces the old one, so references earlier returned by
                    // getRenderInputItems keep showing the previous batch.
                    renderInputItems = renderList;

                    // The result counts as pending only once the batch is cooked, in serverTick.
                    resultTemplate = recipe.getResult().copy();
                    // A cooking time of zero or below falls back to 400 ticks.
                    totalProcessTime = recipe.getCookingTime() > 0 ? recipe.getCookingTime() : DEFAULT_PROCESS_TIME;
                    working = true;
                    processTick = 0;
                    // Clears the parked state, so a jar restarted from serverTick shows progress
                    // again.
                    processingDone = false;

                    // Consume input items from slots based on ingredient count
                    // Each ingredient in the recipe consumes its count from matching slots
                    // The cost is the largest count among the ingredient's accepted stacks, and at
                    // least 1. Accepted stacks of 1 and 3 cost 3. Each slot gives what the
                    // recipe's split of the inputs takes from it, so one ingredient can be paid
                    // from several slots.
                    int[][] taken = recipe.split(inputs);
                    // taken has one row per non-empty input, in the same compacted order as
                    // inputs. k advances only on non-empty slots, so row k lines up with slot i:
                    // with inputs in slots 0 and 2, row 0 is paid from slot 0 and row 1 from slot
                    // 2, and each count in a row is extracted from that slot.
                    for (int i = 0, k = 0; i <= INPUT_SLOT_3; i++) {
                        if (inventory.getStackInSlot(i).isEmpty()) continue;
                        for (int count : taken[k++]) {
                            inventory.extractItem(i, count, false);
                        }
                    }

                    // Saves the consumption and, through the setChanged override, syncs the new
                    // working state to clients.
                    setChanged();

                    // Play seal sound
                    level.playSound(null, worldPosition, SoundEvents.BREWING_STAND_BREW,
                            SoundSource.BLOCKS, 0.5f, 1.0f);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlock: give all contents and the cloth back to the player.
     */
    public void unseal(Player player) {
        // The flags are reset first so serverTick stops advancing. During a running batch
        // pendingResultTotal is still 0, so that batch yields no result here.
        sealed = false;
        working = false;
        processTick = 0;
        processingDone = false;
        renderInputItems = new ArrayList<>();

        // Drop pending output if any
        while (pendingResultTotal > 0 && !resultTemplate.isEmpty()) {
            // Pending results go out in stacks of at most the item's maximum, so 80 pending with a
            // maximum of 64 gives 64 and then 16. For creative players the count is still drained,
            // but nothing is given.
            int give = Math.min(pendingResultTotal, resultTemplate.getMaxStackSize());
            ItemStack stack = resultTemplate.copy();
            stack.setCount(give);
            pendingResultTotal -= give;
            if (!player.isCreative()) {
                if (!player.getInventory().add(stack)) {
                    // Stacks that do not fit in the inventory are dropped in the world at the
                    // player.
                    player.drop(stack, false);
                }
            }
        }
        // Reset even if the loop ended because the template was empty, so no count outlives its
        // template.
        pendingResultTotal = 0;
        resultTemplate = ItemStack.EMPTY;

        // Drop all input slots
        for (int i = 0; i <= INPUT_SLOT_3; i++) {
            // Slots are emptied for every player; in creative mode the extracted stacks are
            // discarded.
            ItemStack stack = inventory.extractItem(i, 64, false);
            if (!stack.isEmpty() && !player.isCreative()) {
                if (!player.getInventory().add(stack)) {
                    player.drop(stack, false);
                }
            }
        }

        // Output slot
        ItemStack outputStack = inventory.extractItem(OUTPUT_SLOT, 64, false);
        if (!outputStack.isEmpty() && !player.isCreative()) {
            if (!player.getInventory().add(outputStack)) {
                player.drop(outputStack, false);
            }
        }

        // Give back cloth
        ItemStack cloth = getClothDrop();
        // A fresh cloth is created on each call and goes only to non-creative players.
        if (!player.isCreative()) {
            if (!player.getInventory().add(cloth)) {
                player.drop(cloth, false);
            }
        }

        setChanged();
    }

    /**
     * Collect output item.
     */
    public ItemStack collectOutput() {
        // First try pending output
        if (pendingResultTotal > 0) {
            // Pending results come out before the output slot, one stack per call, and the output
            // slot is not touched until pending reaches 0.
            int give = Math.min(pendingResultTotal, resultTemplate.getMaxStackSize());
            ItemStack result = resultTemplate.copy();
            result.setCount(give);
            pendingResultTotal -= give;
            // Needed because changing pendingResultTotal does not pass through the handler's
            // change callback.
            setChanged();
            return result;
        }
        // Otherwise extract from output slot
        return inventory.extractItem(OUTPUT_SLOT, 64, false);
    }

    public ItemStack getClothDrop() {
        ItemStack cloth = new ItemStack(BuiltInRegistries.ITEM.get(CLOTH_ID));
        cloth.setCount(1);
        return cloth;
    }

    // ==================== Server tick ====================

    public static void serverTick(JarBlockEntity blockEntity) {
        // A parked jar with processingDone set stays idle here until startProcessing or unseal
        // changes its state.
        if (!blockEntity.working) return;

        blockEntity.processTick++;
        // With 400 total ticks, the batch finishes on the 400th call after startProcessing set
        // processTick to 0.
        if (blockEntity.processTick >= blockEntity.totalProcessTime) {
            blockEntity.working = false;
            blockEntity.processTick = 0;
            // The whole batch result becomes pending first, and as much as fits is then moved into
            // the output slot below.
            blockEntity.pendingResultTotal = blockEntity.resultTemplate.getCount();

            // --- Cooking finished ---

            // 1. Insert result into output slot
            ItemStack outSlot = blockEntity.inventory.getStackInSlot(OUTPUT_SLOT);
            int maxStack = blockEntity.resultTemplate.getMaxStackSize();
            int total = blockEntity.pendingResultTotal;

            // Results go into the output slot only when it is empty or already holds the same
            // item with the same components. Otherwise everything stays pending.
            if (total > 0 && (outSlot.isEmpty() || ItemStack.isSameItemSameComponents(outSlot, blockEntity.resultTemplate))) {
                // Room is a full stack for an empty slot, otherwise the gap to the maximum. With
                // 50 held, a maximum of 64 and 20 produced, 14 are put and 6 remain.
                int space = outSlot.isEmpty() ? maxStack : (maxStack - outSlot.getCount());
                int put = Math.min(total, space);
                if (outSlot.isEmpty()) {
                    ItemStack s = blockEntity.resultTemplate.copy();
                    s.setCount(put);
                    blockEntity.inventory.setStackInSlot(OUTPUT_SLOT, s);
                } else if (put > 0) {
                    outSlot.grow(put);
                }
                total -= put;
            }

            // 2. Check if output slot is full
            boolean outputFull = !blockEntity.inventory.getStackInSlot(OUTPUT_SLOT).isEmpty()
                    && blockEntity.inventory.getStackInSlot(OUTPUT_SLOT).getCount()
                       >= blockEntity.resultTemplate.getMaxStackSize();

            // The next batch starts at once only when everything was placed and room is left;
            // startProcessing then consumes the remaining inputs, and if none match, the jar parks
            // at full progress.
            if (total <= 0 && !outputFull) {
                // All results placed - try to start processing with remaining input
                blockEntity.pendingResultTotal = 0;
                if (!blockEntity.startProcessing()) {
                    // No more recipes - wait at 100% progress
                    blockEntity.processingDone = true;
                    blockEntity.renderInputItems = new ArrayList<>();
                }
            } else {
                // Output full or more results pending - wait
                blockEntity.pendingResultTotal = total;
                blockEntity.processingDone = true;
                blockEntity.renderInputItems = new ArrayList<>();
            }

            blockEntity.setChanged();   // Trigger client sync via getUpdatePacket
            if (blockEntity.level != null) {
                // The null player makes every nearby player hear it; it plays when the jar parks
                // as well as when it restarts.
                blockEntity.level.playSound(null, blockEntity.worldPosition,
                        SoundEvents.UI_STONECUTTER_TAKE_RESULT,
                        SoundSource.BLOCKS, 1.0f, 1.0f);
            }
        }
    }

    // ==================== NBT ====================

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Writes the keys that loadAdditional reads back; the same tag also feeds client sync
        // through getUpdateTag.
        tag.put("Inventory", inventory.serializeNBT(registries));
        tag.putBoolean("Sealed", sealed);
        tag.putBoolean("Working", working);
        tag.putInt("ProcessTick", processTick);
        tag.putInt("TotalProcessTime", totalProcessTime);
        tag.putInt("PendingResultTotal", pendingResultTotal);
        tag.putBoolean("ProcessingDone", processingDone);

        // An empty template is not written, and loadAdditional treats the missing key as empty.
        if (!resultTemplate.isEmpty()) {
            tag.put("ResultTemplate", resultTemplate.saveOptional(registries));
        }

        // Save render items
        ListTag renderList = new ListTag();
        for (ItemStack s : renderInputItems) {
            // Counts are forced to 1 so the tag carries display stacks only.
            ItemStack copy = s.copy();
            copy.setCount(1);
            renderList.add(copy.saveOptional(registries));
        }
        tag.put("RenderItems", renderList);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        // Clamp any oversized slot counts
        for (int i = 0; i < inventory.getSlots(); i++) {
            ItemStack s = inventory.getStackInSlot(i);
            if (!s.isEmpty() && s.getCount() > s.getMaxStackSize()) {
                s.setCount(s.getMaxStackSize());
            }
        }
        sealed = tag.getBoolean("Sealed");
        working = tag.getBoolean("Working");
        processTick = tag.getInt("ProcessTick");
        totalProcessTime = tag.getInt("TotalProcessTime");
        // getInt returns 0 for an absent key, so a missing or non-positive saved time becomes 400
        // ticks.
        if (totalProcessTime <= 0) totalProcessTime = DEFAULT_PROCESS_TIME;
        pendingResultTotal = tag.getInt("PendingResultTotal");
        processingDone = tag.getBoolean("ProcessingDone");

        if (tag.contains("ResultTemplate")) {
            resultTemplate = ItemStack.parseOptional(registries, tag.getCompound("ResultTemplate"));
        } else {
            resultTemplate = ItemStack.EMPTY;
        }

        // Load render items
        renderInputItems = new ArrayList<>();
        // Only compound entries are read; a missing key gives an empty list, so renderInputItems
        // stays empty.
        ListTag renderList = tag.getList("RenderItems", Tag.TAG_COMPOUND);
        for (int i = 0; i < renderList.size(); i++) {
            renderInputItems.add(ItemStack.parseOptional(registries, renderList.getCompound(i)));
        }
    }

    // ==================== Client sync ====================

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full saved state is sent, not just the render fields, so the client copy holds the
        // same counters and inventory as the server.
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // Any exception while building the packet returns null, and then no data packet goes out
        // for that update.
        try {
            return ClientboundBlockEntityDataPacket.create(this);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onDataPacket(Connection connection,
                             ClientboundBlockEntityDataPacket pkt,
                             HolderLookup.Provider registries) {
        // The client applies the whole tag, inventory included, over its previous state.
        loadAdditional(pkt.getTag(), registries);
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // With no level attached only the dirty flag is set, and any exception from the update
        // call is swallowed.
        if (level != null) {
            try {
                // UPDATE_ALL notifies neighbours and sends the change to clients. Every inventory
                // change also comes through here, so clients are refreshed on each change.
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            } catch (Exception ignored) {}
        }
    }
}
