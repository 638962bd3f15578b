// Stand-in for the host (Minecraft): something in a level at a position.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final Level level;
    private final BlockPos pos;

    protected Entity(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level level() {
        return level;
    }

    public BlockPos blockPosition() {
        return pos;
    }
}
