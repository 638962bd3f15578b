// Stand-in for the host (Minecraft): a player in survival or creative mode, holding the selected
// stack of its inventory in the main hand.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final Inventory inventory = new Inventory();
    private final boolean creative;
    private ItemStack offhand = ItemStack.EMPTY;

    public Player(Level level, BlockPos pos, boolean creative) {
        super(level, pos);
        this.creative = creative;
    }

    public boolean isCreative() {
        return creative;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.items.set(inventory.selected, stack);
        } else {
            offhand = stack;
        }
    }

    /** Drops the stack into the level where the player stands; an empty stack drops nothing. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), blockPosition(), stack);
        level().addFreshEntity(entity);
        return entity;
    }
}
