// Stand-in for the host (Minecraft): an item stack lying in a level.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, BlockPos pos, ItemStack item) {
        super(level, pos);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    public String toString() {
        return item + " at " + blockPosition();
    }
}
