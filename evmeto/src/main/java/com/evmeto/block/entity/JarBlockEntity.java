/*
 * Runs a jar with four input slots and one output slot. Sealing it on the server starts a batch
 * from the first cooking recipe, with no appliance or appliance "jar", that matches the inputs;
 * the recipe's share of the inputs is deducted and ticks are counted toward the cooking time. When
 * a batch finishes, serverTick adds its result to a pending total and moves what fits into the
 * output slot. It then either starts another batch from the remaining inputs or marks processing
 * done. collectOutput and unseal hand out pending results and slot contents. All state is written
 * to NBT and sent to clients through setChanged's block update and the update tag.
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
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class JarBlockEntity extends BlockEntity {

    /**
     * Slots 0 to 3 are inputs, filled and emptied in order by addItemToNextSlot and
     * removeLastInput; slot 4 holds finished results.
     */
    public static final int INPUT_SLOT_0 = 0;
    public static final int INPUT_SLOT_1 = 1;
    public static final int INPUT_SLOT_2 = 2;
    public static final int INPUT_SLOT_3 = 3;
    public static final int OUTPUT_SLOT = 4;
    public static final int TOTAL_SLOTS = 5;
    /**
     * Ticks per batch when a recipe gives no positive cooking time; loadAdditional also falls back
     * to it when saved data holds zero or less.
     */
    public static final int DEFAULT_PROCESS_TIME = 400;

    /**
     * Item handed back by getClothDrop, once per unseal.
     */
    private static final ResourceLocation CLOTH_ID = ResourceLocation.fromNamespaceAndPath("eldano", "coarsecloth");

    /**
     * Every slot change marks the entity changed, which through the overridden setChanged also
     * pushes a block update to clients.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(TOTAL_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            JarBlockEntity.this.setChanged();
        }

        @Override
        public int getSlotLimit(int slot) {
            return 64;
        }
    };

    /**
     * Set by seal, but seal clears it again when startProcessing finds no recipe to start.
     */
    private boolean sealed = false;
    private boolean working = false;
    /**
     * Counts up from 0 each batch; serverTick ends the batch once it reaches totalProcessTime.
     */
    private int processTick = 0;
    private int totalProcessTime = DEFAULT_PROCESS_TIME;
    /**
     * Copies of the current batch's inputs, kept for display; replaced with an empty list whenever
     * processing stops or the jar is unsealed.
     */
    private List<ItemStack> renderInputItems = new ArrayList<>();
    /**
     * One batch's result; its count is added to pendingResultTotal each time a batch finishes.
     */
    private ItemStack resultTemplate = ItemStack.EMPTY;
    /**
     * Finished result items not yet placed in the output slot, for example when the slot is full
     * or holds a different item.
     */
    private int pendingResultTotal = 0;
    /**
     * True once the jar has stopped, because the output could not take all results or no further
     * recipe matched.
     */
    private boolean processingDone = false;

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

    public boolean hasAnyInput() {
        for (int i = 0; i <= INPUT_SLOT_3; i++) {
            if (!inventory.getStackInSlot(i).isEmpty()) return true;
        }
        return false;
    }

    public boolean hasOutput() {
        // Pending results count as output even while the output slot itself is empty.
        return !inventory.getStackInSlot(OUTPUT_SLOT).isEmpty() || pendingResultTotal > 0;
    }

    /**
     * Out-of-range indices, including the output slot index, give an empty stack instead of
     * throwing.
     */
    public ItemStack getInputStack(int index) {
        if (index >= 0 && index <= INPUT_SLOT_3) {
            return inventory.getStackInSlot(index);
        }
        return ItemStack.EMPTY;
    }

    public ItemStack getOutputItem() {
        return inventory.getStackInSlot(OUTPUT_SLOT);
    }

    /**
     * Inserts only into the first empty input slot and never merges into a partly filled one. It
     * returns whatever the handler would not accept, or the stack unchanged when all four slots
     * are filled. Example: with slots 0 and 1 filled, the stack goes to slot 2.
     */
    public ItemStack addItemToNextSlot(ItemStack stack) {
        for (int i = 0; i <= INPUT_SLOT_3; i++) {
            if (inventory.getStackInSlot(i).isEmpty()) {
                return inventory.insertItem(i, stack, false);
            }
        }
        return stack;
    }

    /**
     * Takes up to 64 from the highest filled input slot, reversing the fill order of
     * addItemToNextSlot.
     */
    public ItemStack removeLastInput() {
        for (int i = INPUT_SLOT_3; i >= 0; i--) {
            if (!inventory.getStackInSlot(i).isEmpty()) {
                return inventory.extractItem(i, 64, false);
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Runs the same search as startProcessing but changes nothing. It reports false on the client
     * or with no inputs, and matching works on copies rather than the slot stacks.
     */
    public boolean checkRecipe() {
        if (level == null || level.isClientSide) return false;

        List<ItemStack> inputs = new ArrayList<>();
        for (int i = 0; i <= INPUT_SLOT_3; i++) {
            ItemStack s = inventory.getStackInSlot(i);
            if (!s.isEmpty()) inputs.add(s.copy());
        }
        if (inputs.isEmpty()) return false;

        CookingRecipeInput recipeInput = new CookingRecipeInput(inputs);
        List<RecipeHolder<CookingRecipe>> recipes = ((ServerLevel) level).getRecipeManager()
                .getAllRecipesFor(ModRecipeTypes.COOKING.get());
        for (RecipeHolder<CookingRecipe> holder : recipes) {
            CookingRecipe recipe = holder.value();
            String app = recipe.getAppliance();
            // The first qualifying recipe that matches wins, in the order the recipe manager
            // returns them.
            if (app.isEmpty() || app.equals("jar")) {
                if (recipe.matchesAccurate(recipeInput, level)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The sealed state is kept only if a batch actually starts.
     */
    public void seal() {
        sealed = true;
        if (!startProcessing()) {
            sealed = false;
        }
    }

    /**
     * On a match it snapshots the inputs for rendering, stores the result template, sets the batch
     * time and resets progress, then deducts ingredients. The result itself is not counted until
     * serverTick finishes the batch.
     */
    private boolean startProcessing() {
        if (level == null || level.isClientSide) return false;

        List<ItemStack> inputs = new ArrayList<>();
        for (int i = 0; i <= INPUT_SLOT_3; i++) {
            ItemStack s = inventory.getStackInSlot(i);
            if (!s.isEmpty()) inputs.add(s.copy());
        }
        if (inputs.isEmpty()) return false;

        CookingRecipeInput recipeInput = new CookingRecipeInput(inputs);
        List<RecipeHolder<CookingRecipe>> recipes = ((ServerLevel) level).getRecipeManager()
                .getAllRecipesFor(ModRecipeTypes.COOKING.get());
        for (RecipeHolder<CookingRecipe> holder : recipes) {
            CookingRecipe recipe = holder.value();
            String app = recipe.getAppliance();
            if (app.isEmpty() || app.equals("jar")) {
                if (recipe.matchesAccurate(recipeInput, level)) {
                    // 1. 捕获当前批次的输入 (用于渲染)
                    List<ItemStack> renderList = new ArrayList<>();
                    for(ItemStack inp : inputs) {
                        renderList.add(inp.copy());
                    }
                    this.renderInputItems = renderList;

                    // 2. 更新食谱模板
                    this.resultTemplate = recipe.getResult().copy();

                    // 3. 产出量在本批加工完成时才计入 (serverTick)

                    // 4. 取配方时间，未设置时使用默认时间
                    this.totalProcessTime = recipe.getCookingTime() > 0 ? recipe.getCookingTime() : DEFAULT_PROCESS_TIME;

                    // 5. 激活工作状态
                    this.working = true;
                    // Progress restarts from zero for every batch, including batches chained from
                    // serverTick.
                    this.processTick = 0;
                    this.processingDone = false;

                    // 6. 按配方成本扣除原材料：每个槽位扣除匹配时分给各原料的数量
                    int[][] taken = recipe.split(inputs);
                    for (int i = 0, k = 0; i <= INPUT_SLOT_3; i++) {
                        if (inventory.getStackInSlot(i).isEmpty()) continue;
                        // Each row of taken belongs to one non-empty input in slot order, and each
                        // entry in a row is an amount to extract from that slot. Empty slots are
                        // skipped without advancing k, so k stays aligned with the inputs list.
                        // Example: with slots 0 and 2 filled, slot 0 uses taken[0] and slot 2 uses
                        // taken[1].
                        for (int count : taken[k++]) {
                            inventory.extractItem(i, count, false);
                        }
                    }

                    // Pushes the reduced slots and the new working state to clients.
                    setChanged();
                    level.playSound(null, worldPosition, SoundEvents.BREWING_STAND_BREW, SoundSource.BLOCKS, 0.5F, 1.0F);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resets all processing state, then gives the player the pending results in full stacks, every
     * input, the output slot and one cloth. Anything that does not fit in the inventory is dropped
     * at the player. Creative players receive nothing, yet the items are still removed from the
     * jar.
     */
    public void unseal(Player player) {
        sealed = false;
        working = false;
        processTick = 0;
        processingDone = false;
        renderInputItems = new ArrayList<>();

        while (pendingResultTotal > 0 && !resultTemplate.isEmpty()) {
            // Example: 70 pending with a max stack size of 64 gives a stack of 64, then a stack of
            // 6.
            int give = Math.min(pendingResultTotal, resultTemplate.getMaxStackSize());
            ItemStack stack = resultTemplate.copy();
            stack.setCount(give);
            pendingResultTotal -= give;
            if (!player.isCreative()) {
                if (!player.getInventory().add(stack)) player.drop(stack, false);
            }
        }
        // Cleared even when the template was empty and the loop never ran, so no stale count
        // survives.
        pendingResultTotal = 0;
        resultTemplate = ItemStack.EMPTY;

        for (int i = 0; i <= INPUT_SLOT_3; i++) {
            ItemStack stack = inventory.extractItem(i, 64, false);
            if (!stack.isEmpty() && !player.isCreative()) {
                if (!player.getInventory().add(stack)) player.drop(stack, false);
            }
        }
        ItemStack outputStack = inventory.extractItem(OUTPUT_SLOT, 64, false);
        if (!outputStack.isEmpty() && !player.isCreative()) {
            if (!player.getInventory().add(outputStack)) player.drop(outputStack, false);
        }
        ItemStack cloth = getClothDrop();
        if (!player.isCreative()) {
            if (!player.getInventory().add(cloth)) player.drop(cloth, false);
        }
        setChanged();
    }

    /**
     * First tops up the output slot from pending results, then extracts up to 64 from it. Pending
     * items that do not fit stay pending for the next call. Example: 10 pending and a slot holding
     * 60 of max 64 gives put 4; the slot reaches 64, 6 stay pending, and the 64 are returned.
     */
    public ItemStack collectOutput() {
        if (pendingResultTotal > 0 && !resultTemplate.isEmpty()) {
            ItemStack outSlot = inventory.getStackInSlot(OUTPUT_SLOT);
            // A different item in the output slot blocks the transfer entirely and leaves the
            // pending count untouched.
            if (outSlot.isEmpty() || ItemStack.isSameItemSameComponents(outSlot, resultTemplate)) {
                int maxStack = resultTemplate.getMaxStackSize();
                int space = outSlot.isEmpty() ? maxStack : (maxStack - outSlot.getCount());
                int put = Math.min(pendingResultTotal, space);
                if (put > 0) {
                    if (outSlot.isEmpty()) {
                        ItemStack newStack = resultTemplate.copy();
                        newStack.setCount(put);
                        inventory.setStackInSlot(OUTPUT_SLOT, newStack);
                    } else {
                        outSlot.grow(put);
                    }
                    pendingResultTotal -= put;
                }
            }
        }
        ItemStack result = inventory.extractItem(OUTPUT_SLOT, 64, false);
        setChanged();
        return result;
    }

    public ItemStack getClothDrop() {
        // A fresh single cloth is built on every call.
        ItemStack cloth = new ItemStack(BuiltInRegistries.ITEM.get(CLOTH_ID));
        cloth.setCount(1);
        return cloth;
    }

    /**
     * Advances a running batch one tick. When the batch completes, it banks the result and moves
     * what fits into the output slot. It starts the next batch only when nothing remains pending
     * and the output slot is not full.
     */
    public static void serverTick(JarBlockEntity be) {
        if (!be.working) return;
        be.processTick++;
        if (be.processTick >= be.totalProcessTime) {
            be.working = false;
            be.processTick = 0;
            // The batch's result counts as pending only now that it is cooked. It adds to any
            // amount still pending.
            be.pendingResultTotal += be.resultTemplate.getCount();

            if (be.pendingResultTotal > 0 && !be.resultTemplate.isEmpty()) {
                ItemStack outSlot = be.inventory.getStackInSlot(OUTPUT_SLOT);
                if (outSlot.isEmpty() || ItemStack.isSameItemSameComponents(outSlot, be.resultTemplate)) {
                    int maxStack = be.resultTemplate.getMaxStackSize();
                    int space = outSlot.isEmpty() ? maxStack : (maxStack - outSlot.getCount());
                    int put = Math.min(be.pendingResultTotal, space);
                    if (put > 0) {
                        if (outSlot.isEmpty()) {
                            ItemStack newStack = be.resultTemplate.copy();
                            newStack.setCount(put);
                            be.inventory.setStackInSlot(OUTPUT_SLOT, newStack);
                        } else {
                            outSlot.grow(put);
                        }
                        be.pendingResultTotal -= put;
                    }
                }
            }

            // The slot counts as full once it reaches the template's max stack size, or 64 when
            // there is no template.
            boolean outputFull = !be.inventory.getStackInSlot(OUTPUT_SLOT).isEmpty() &&
                    be.inventory.getStackInSlot(OUTPUT_SLOT).getCount() >= (be.resultTemplate.isEmpty() ? 64 : be.resultTemplate.getMaxStackSize());

            // Stopping here leaves the remaining inputs in their slots and clears the render list.
            if (be.pendingResultTotal > 0 || outputFull) {
                be.processingDone = true;
                be.renderInputItems = new ArrayList<>();
            } else {
                // 产出已全部放入，尝试用剩余输入继续下一批
                if (be.pendingResultTotal == 0) {
                    // If nothing left matches a recipe, the jar halts with processingDone set
                    // while sealed stays true.
                    if (!be.startProcessing()) {
                        be.processingDone = true;
                        be.renderInputItems = new ArrayList<>();
                    }
                }
            }
            be.setChanged();
            if (be.level != null) {
                // This sound plays at the end of every batch, whether or not another batch starts.
                be.level.playSound(null, be.worldPosition, SoundEvents.UI_STONECUTTER_TAKE_RESULT, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        // Every field is written; the template is skipped when empty, and render items go into a
        // list. getUpdateTag reuses this method, so clients receive the same data.
        super.saveAdditional(tag, reg);
        tag.put("Inventory", inventory.serializeNBT(reg));
        tag.putBoolean("Sealed", sealed);
        tag.putBoolean("Working", working);
        tag.putInt("ProcessTick", processTick);
        tag.putInt("TotalProcessTime", totalProcessTime);
        tag.putInt("PendingResultTotal", pendingResultTotal);
        tag.putBoolean("ProcessingDone", processingDone);
        if (!resultTemplate.isEmpty()) {
            tag.put("ResultTemplate", resultTemplate.saveOptional(reg));
        }
        ListTag renderList = new ListTag();
        for (ItemStack s : renderInputItems) {
            renderList.add(s.copy().saveOptional(reg));
        }
        tag.put("RenderItems", renderList);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        inventory.deserializeNBT(reg, tag.getCompound("Inventory"));
        // Any count above the item's max stack size is trimmed after loading.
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
        // A missing or non-positive time falls back to the default, so serverTick never measures a
        // batch against zero.
        if (totalProcessTime <= 0) totalProcessTime = DEFAULT_PROCESS_TIME;
        pendingResultTotal = tag.getInt("PendingResultTotal");
        processingDone = tag.getBoolean("ProcessingDone");
        if (tag.contains("ResultTemplate")) {
            resultTemplate = ItemStack.parseOptional(reg, tag.getCompound("ResultTemplate"));
        } else {
            resultTemplate = ItemStack.EMPTY;
        }
        // The list is rebuilt from scratch, so a load replaces the previous entries instead of
        // adding to them.
        renderInputItems = new ArrayList<>();
        // Entries of any type other than a compound tag are ignored.
        ListTag renderList = tag.getList("RenderItems", Tag.TAG_COMPOUND);
        for (int i = 0; i < renderList.size(); i++) {
            renderInputItems.add(ItemStack.parseOptional(reg, renderList.getCompound(i)));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider reg) {
        // The full saved state, inventory included, serves as the initial client payload.
        CompoundTag t = new CompoundTag();
        saveAdditional(t, reg);
        return t;
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        try {
            // Any failure while creating the packet returns null, so no packet is sent.
            return ClientboundBlockEntityDataPacket.create(this);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider reg) {
        // Clients apply the packet with the same loader used for saved data.
        loadAdditional(pkt.getTag(), reg);
    }

    /**
     * Every change also pushes a block update to neighbours and clients, so clients re-render. Any
     * failure while sending is swallowed.
     */
    @Override
    public void setChanged() {
        super.setChanged();
        if (level != null) {
            try {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            } catch (Exception ignored) {}
        }
    }
}
