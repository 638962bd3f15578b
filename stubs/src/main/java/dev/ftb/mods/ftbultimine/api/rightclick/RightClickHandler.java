// Stand-in for the host (FTB Ultimine): a handler that acts on the blocks of an ultimine
// right-click and returns how many it acted on.
package dev.ftb.mods.ftbultimine.api.rightclick;

import dev.ftb.mods.ftbultimine.api.shape.ShapeContext;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;

public interface RightClickHandler {
    int handleRightClickBlock(ShapeContext context, InteractionHand hand, Collection<BlockPos> posList);
}
