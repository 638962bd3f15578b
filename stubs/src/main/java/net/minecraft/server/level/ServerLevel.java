// Stand-in for the host (Minecraft): a level on the server, with the loaded recipes, whose tick
// runs the tickers of its block entities.
package net.minecraft.server.level;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final RecipeManager recipeManager;

    public ServerLevel(RecipeManager recipeManager) {
        super(false);
        this.recipeManager = recipeManager;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /**
     * Only block entity tickers run here; the real server tick also advances entities, scheduled
     * block ticks, weather and time.
     */
    public void tick() {
        for (BlockEntity blockEntity : blockEntities.values()) tick(blockEntity);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tick(T blockEntity) {
        BlockState state = blockEntity.getBlockState();
        if (!(state.getBlock() instanceof EntityBlock block)) return;
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
    }
}
