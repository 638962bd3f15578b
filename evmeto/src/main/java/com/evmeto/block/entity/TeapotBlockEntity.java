/*
 * Runs a block entity for a cooking vessel with four input slots and one output slot. Items fill
 * input slots 0–3 in order. Sealing matches the non-empty inputs against cooking recipes whose
 * appliance is empty or "teapot", takes the recipe's share of the inputs and starts a tick timer.
 * When serverTick reaches totalProcessTime, it moves the batch into the output slot and keeps any
 * overflow as a count in pendingResultTotal, with resultTemplate as the item to copy. If the
 * output has room and nothing is pending, another batch is tried from the leftover inputs. State
 * goes through saveAdditional/loadAdditional both for disk and for client sync.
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

/**
 * 茶壶方块实体
 * 5个槽位：0-3输入, 4输出
 * 加工完成后成品放入输出槽；输出槽未满且无剩余成品时，若剩余输入仍匹配配方则自动继续加工
 */
public class TeapotBlockEntity extends BlockEntity {

    /**
     * Every loop uses INPUT_SLOT_3 as the last input index, so the input slots must stay
     * contiguous from 0 and sit below OUTPUT_SLOT.
     */
    public static final int INPUT_SLOT_0 = 0;
    public static final int INPUT_SLOT_1 = 1;
    public static final int INPUT_SLOT_2 = 2;
    public static final int INPUT_SLOT_3 = 3;
    public static final int OUTPUT_SLOT = 4;
    public static final int TOTAL_SLOTS = 5;

    /**
     * Batch length in ticks, used when a recipe gives no positive cooking time or a loaded time is
     * not positive.
     */
    public static final int DEFAULT_PROCESS_TIME = 400;

    /**
     * The item handed back by getCoverDrop; it is looked up in the item registry on each call.
     */
    private static final ResourceLocation COVER_ID =
            ResourceLocation.fromNamespaceAndPath("eldano", "teapotcover");

    /**
     * Each slot change marks the entity changed, and the overridden setChanged then resyncs
     * clients. The 64 limit is per slot, whatever the item's own maximum.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(TOTAL_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) { setChanged(); }

        @Override
        public int getSlotLimit(int slot) { return 64; }
    };

    /**
     * Set by seal and cleared by unseal, or by seal itself when no recipe matches.
     */
    private boolean sealed = false;
    /**
     * True only while the timer runs; serverTick does nothing while it is false.
     */
    private boolean working = false;
    private int processTick = 0;
    private int totalProcessTime = DEFAULT_PROCESS_TIME;
    /**
     * Copies of the inputs of the current batch, taken before extraction so the full batch can be
     * drawn; emptied when the chain of batches stops.
     */
    private List<ItemStack> renderInputItems = new ArrayList<>();
    /** 存储一份成品产物（用于逐份输出） */
    private ItemStack resultTemplate = ItemStack.EMPTY;
    /** 剩余未输出的成品数量 */
    private int pendingResultTotal = 0;
    /**
     * Set when serverTick stops chaining batches; startProcessing clears it again.
     */
    private boolean processingDone = false;

    public TeapotBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TEAPOT.get(), pos, state);
    }

    // ====== Getter ======
    public ItemStackHandler getInventory() { return inventory; }
    public boolean isSealed() { return sealed; }
    public boolean isWorking() { return working; }
    public int getProcessTick() { return processTick; }
    public int getTotalProcessTime() { return totalProcessTime; }
    public List<ItemStack> getRenderInputItems() { return renderInputItems; }
    public boolean isProcessingDone() { return processingDone; }

    // ====== 状态查询 ======

    public boolean hasAnyInput() {
        for (int i = 0; i <= INPUT_SLOT_3; i++) {
            if (!inventory.getStackInSlot(i).isEmpty()) return true;
        }
        return false;
    }

    /**
     * Pending results count as output even while the slot itself is empty, as after collectOutput
     * has drained the slot but more remains.
     */
    public boolean hasOutput() {
        return !inventory.getStackInSlot(OUTPUT_SLOT).isEmpty() || pendingResultTotal > 0;
    }

    public ItemStack getInputStack(int index) {
        // An index outside 0–3 gives EMPTY instead of reaching the output slot or throwing.
        if (index < 0 || index > INPUT_SLOT_3) return ItemStack.EMPTY;
        return inventory.getStackInSlot(index);
    }

    public ItemStack getOutputItem() {
        return inventory.getStackInSlot(OUTPUT_SLOT);
    }

    // ====== 通用添加/移除 ======

    public ItemStack addItemToNextSlot(ItemStack stack) {
        // Only the first empty slot is used; a partial stack of the same item is not merged into.
        // Returns the remainder from insertItem, or the whole stack when all four slots hold
        // something.
        for (int i = 0; i <= INPUT_SLOT_3; i++) {
            if (inventory.getStackInSlot(i).isEmpty()) {
                return inventory.insertItem(i, stack, false);
            }
        }
        return stack;
    }

    public ItemStack removeLastInput() {
        // Scans down from slot 3 so items come back in reverse of insertion order, one whole slot
        // at a time.
        for (int i = INPUT_SLOT_3; i >= 0; i--) {
            if (!inventory.getStackInSlot(i).isEmpty()) {
                return inventory.extractItem(i, 64, false);
            }
        }
        return ItemStack.EMPTY;
    }

    // ====== 配方匹配 ======

    /** 公开配方匹配检查（不触发加工） */
    public boolean checkRecipe() {
        // Uses the same matching as startProcessing but changes no state. It is false on the
        // client or without a level.
        if (level == null || level.isClientSide) return false;

        List<ItemStack> inputs = new ArrayList<>();
        for (int i = 0; i <= INPUT_SLOT_3; i++) {
            ItemStack s = inventory.getStackInSlot(i);
            // Empty slots are skipped, so the recipe sees a compacted list whose positions need
            // not equal slot indices.
            if (!s.isEmpty()) {
                inputs.add(s.copy());
            }
        }
        if (inputs.isEmpty()) return false;

        CookingRecipeInput recipeInput = new CookingRecipeInput(inputs);
        List<RecipeHolder<CookingRecipe>> allRecipes = ((ServerLevel) level).getRecipeManager()
                .getAllRecipesFor(ModRecipeTypes.COOKING.get());

        for (RecipeHolder<CookingRecipe> holder : allRecipes) {
            CookingRecipe recipe = holder.value();
            String app = recipe.getAppliance();
            // An empty appliance means any appliance; any other value must be "teapot".
            if (!app.isEmpty() && !app.equals("teapot")) continue;
            if (recipe.matchesAccurate(recipeInput, level)) {
                return true;
            }
        }
        return false;
    }

    // ====== 蒸煮控制 ======

    /** 加罩开始加工，如果配方不匹配则不加工 */
    public void seal() {
        // If no recipe matches, sealed falls back to false and no input is consumed.
        sealed = true;
        if (!startProcessing()) {
            sealed = false;
        }
    }

    private boolean startProcessing() {
        // The first matching recipe in the manager's order wins. It sets up the batch, consumes
        // inputs and returns true; otherwise it returns false with nothing changed.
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
        List<RecipeHolder<CookingRecipe>> allRecipes = ((ServerLevel) level).getRecipeManager()
                .getAllRecipesFor(ModRecipeTypes.COOKING.get());

        for (RecipeHolder<CookingRecipe> holder : allRecipes) {
            CookingRecipe recipe = holder.value();
            String app = recipe.getAppliance();
            if (!app.isEmpty() && !app.equals("teapot")) continue;

            if (recipe.matchesAccurate(recipeInput, level)) {
                List<ItemStack> renderList = new ArrayList<>();
                for (ItemStack inp : inputs) renderList.add(inp.copy());
                // Replaces, not appends to, the previous batch's list.
                renderInputItems = renderList;

                // The result counts as pending only once the batch is cooked, in serverTick.
                resultTemplate = recipe.getResult().copy();

                totalProcessTime = recipe.getCookingTime() > 0
                        ? recipe.getCookingTime()
                        : DEFAULT_PROCESS_TIME;
                working = true;
                processTick = 0;
                processingDone = false;

                // Each ingredient costs the largest count among the stacks it lists, and at least
                // 1. Each slot gives what the recipe's split of the inputs takes from it, so a cost
                // may span several slots. For example, a cost of 2 with one item in slot 0 and five
                // in slot 1 takes 1 from each.
                int[][] taken = recipe.split(inputs);
                // k indexes the compacted inputs list and advances only on non-empty slots, so
                // taken[k] belongs to the slot that produced inputs[k]. Slot i is only ever
                // extracted inside its own step, so later emptiness checks still see the same
                // slots that built the list.
                for (int i = 0, k = 0; i <= INPUT_SLOT_3; i++) {
                    if (inventory.getStackInSlot(i).isEmpty()) continue;
                    for (int count : taken[k++]) {
                        inventory.extractItem(i, count, false);
                    }
                }

                // Syncs the consumed inputs and new timer state to clients.
                setChanged();
                level.playSound(null, worldPosition,
                        SoundEvents.BREWING_STAND_BREW, SoundSource.BLOCKS, 0.5f, 1.0f);
                return true;
            }
        }
        return false;
    }

    /** 取下罩子，返还剩余成品、输入物品和茶壶盖 */
    public void unseal(Player player) {
        // Resets all timer state, so a batch still cooking is dropped without result.
        sealed = false;
        working = false;
        processTick = 0;
        processingDone = false;
        renderInputItems = new ArrayList<>();

        // Pending results are handed out in chunks of the item's max stack size. For example, 70
        // pending with a max of 64 gives 64, then 6. Creative players receive nothing, but the
        // count is still used up.
        while (pendingResultTotal > 0 && !resultTemplate.isEmpty()) {
            int give = Math.min(pendingResultTotal, resultTemplate.getMaxStackSize());
            ItemStack stack = resultTemplate.copy();
            stack.setCount(give);
            pendingResultTotal -= give;
            if (!player.isCreative() && !player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
        pendingResultTotal = 0;
        resultTemplate = ItemStack.EMPTY;

        // Each input slot is emptied; for a creative player the extracted items are discarded.
        for (int i = 0; i <= INPUT_SLOT_3; i++) {
            ItemStack stack = inventory.extractItem(i, 64, false);
            if (!stack.isEmpty() && !player.isCreative() && !player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }

        ItemStack outputStack = inventory.extractItem(OUTPUT_SLOT, 64, false);
        if (!outputStack.isEmpty() && !player.isCreative() && !player.getInventory().add(outputStack)) {
            player.drop(outputStack, false);
        }

        // A non-creative player gets a cover on every unseal, whatever the contents were.
        ItemStack cover = getCoverDrop();
        if (!player.isCreative() && !player.getInventory().add(cover)) {
            player.drop(cover, false);
        }

        setChanged();
    }

    /** 从输出槽取出成品，自动补充剩余份数 */
    public ItemStack collectOutput() {
        // 补充：从 pending 补充进输出槽（支持叠加）
        if (pendingResultTotal > 0 && !resultTemplate.isEmpty()) {
            // Example: the slot holds 60 of a 64-max item with 10 pending, so space is 4, put is
            // 4, and 6 stay pending for the next collect.
            ItemStack outSlot = inventory.getStackInSlot(OUTPUT_SLOT);
            // Only a stack of the same item with the same components is topped up.
            if (outSlot.isEmpty() || ItemStack.isSameItemSameComponents(outSlot, resultTemplate)) {
                int maxStack = resultTemplate.getMaxStackSize();
                int space = outSlot.isEmpty() ? maxStack : maxStack - outSlot.getCount();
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

        // Takes the whole refilled slot, up to 64, so one call returns at most one stack.
        ItemStack result = inventory.extractItem(OUTPUT_SLOT, 64, false);
        setChanged();
        return result;
    }

    /** 获取一个茶壶盖 ItemStack */
    public ItemStack getCoverDrop() {
        ItemStack cover = new ItemStack(BuiltInRegistries.ITEM.get(COVER_ID));
        cover.setCount(1);
        return cover;
    }

    // ====== Tick ======

    public static void serverTick(TeapotBlockEntity be) {
        // Called once per server tick. It only counts while working, so a finished or unsealed
        // teapot is idle.
        if (!be.working) return;

        be.processTick++;

        // With a total of 400, the batch completes on the 400th tick after startProcessing reset
        // the counter.
        if (be.processTick >= be.totalProcessTime) {
            be.working = false;
            be.processTick = 0;
            // This adds the cooked batch to any amount still pending rather than replacing it. A
            // result count of 3 on top of 2 pending gives 5.
            be.pendingResultTotal += be.resultTemplate.getCount();

            // 尝试放入输出槽（支持已有相同物品叠加）
            if (be.pendingResultTotal > 0 && !be.resultTemplate.isEmpty()) {
                // Same top-up as collectOutput: a different item already in the slot leaves the
                // whole batch pending.
                ItemStack outSlot = be.inventory.getStackInSlot(OUTPUT_SLOT);
                if (outSlot.isEmpty() || ItemStack.isSameItemSameComponents(outSlot, be.resultTemplate)) {
                    int maxStack = be.resultTemplate.getMaxStackSize();
                    int space = outSlot.isEmpty() ? maxStack : maxStack - outSlot.getCount();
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

            // Full means the slot holds at least the template's max stack size, or 64 when there
            // is no template.
            boolean outputFull = !be.inventory.getStackInSlot(OUTPUT_SLOT).isEmpty()
                    && be.inventory.getStackInSlot(OUTPUT_SLOT).getCount()
                    >= (be.resultTemplate.isEmpty() ? 64 : be.resultTemplate.getMaxStackSize());

            // Chaining stops while results are pending or the slot is full. Otherwise another
            // batch is tried from the leftover inputs, and only a failed match marks processing
            // done; a successful match leaves working true for the next cycle.
            if (be.pendingResultTotal > 0 || outputFull) {
                be.processingDone = true;
                be.renderInputItems = new ArrayList<>();
            } else {
                if (be.pendingResultTotal == 0 && !be.startProcessing()) {
                    be.processingDone = true;
                    be.renderInputItems = new ArrayList<>();
                }
            }
            // Runs whether or not a new batch started, so clients always see the finished batch.
            be.setChanged();
            if (be.level != null) {
                be.level.playSound(null, be.worldPosition,
                        SoundEvents.UI_STONECUTTER_TAKE_RESULT, SoundSource.BLOCKS, 1.0f, 1.0f);
            }
        }
    }

    // ====== NBT ======

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        // Writes every field that the client renderer or a reload needs; getUpdateTag reuses this
        // method.
        super.saveAdditional(tag, reg);
        tag.put("Inventory", inventory.serializeNBT(reg));
        tag.putBoolean("Sealed", sealed);
        tag.putBoolean("Working", working);
        tag.putInt("ProcessTick", processTick);
        tag.putInt("TotalProcessTime", totalProcessTime);
        tag.putInt("PendingResultTotal", pendingResultTotal);
        tag.putBoolean("ProcessingDone", processingDone);

        // An empty template is omitted; loadAdditional reads its absence as EMPTY.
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
        // Counts above the item's own maximum are cut down to it, since the 64 slot limit can
        // exceed that maximum.
        for (int i = 0; i < inventory.getSlots(); i++) {
            ItemStack s = inventory.getStackInSlot(i);
            if (!s.isEmpty() && s.getCount() > s.getMaxStackSize()) {
                s.setCount(s.getMaxStackSize());
            }
        }
        sealed = tag.getBoolean("Sealed");
        working = tag.getBoolean("Working");
        processTick = tag.getInt("ProcessTick");
        // A missing key reads as 0, so the fallback below keeps the tick comparison from
        // completing at once.
        totalProcessTime = tag.getInt("TotalProcessTime");
        if (totalProcessTime <= 0) totalProcessTime = DEFAULT_PROCESS_TIME;
        pendingResultTotal = tag.getInt("PendingResultTotal");
        processingDone = tag.getBoolean("ProcessingDone");

        if (tag.contains("ResultTemplate")) {
            resultTemplate = ItemStack.parseOptional(reg, tag.getCompound("ResultTemplate"));
        } else {
            resultTemplate = ItemStack.EMPTY;
        }

        // Rebuilt from scratch on each load so a client update replaces the previous list rather
        // than adding to it.
        renderInputItems = new ArrayList<>();
        ListTag renderList = tag.getList("RenderItems", Tag.TAG_COMPOUND);
        for (int i = 0; i < renderList.size(); i++) {
            renderInputItems.add(ItemStack.parseOptional(reg, renderList.getCompound(i)));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider reg) {
        // The update tag carries the full saved state, not a subset, so clients see inventory and
        // timer alike.
        CompoundTag t = new CompoundTag();
        saveAdditional(t, reg);
        return t;
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        try {
            // The packet is built from getUpdateTag; any exception yields null, and then no packet
            // is sent.
            return ClientboundBlockEntityDataPacket.create(this);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider reg) {
        // The client replaces its state with the server's saved state through the same loader used
        // for disk.
        loadAdditional(pkt.getTag(), reg);
    }

    @Override
    public void setChanged() {
        // Every change, including each inventory slot change, also sends a block update.
        super.setChanged();
        if (level != null) {
            try {
                // UPDATE_ALL updates neighbours and sends the change to clients, so every setChanged
                // call resyncs the renderer.
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            } catch (Exception ignored) {
            }
        }
    }
}
