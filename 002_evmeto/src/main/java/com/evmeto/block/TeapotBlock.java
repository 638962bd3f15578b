package com.evmeto.block;

import com.evmeto.block.entity.TeapotBlockEntity;
import com.evmeto.registration.ModBlockEntities;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The teapot, sealed with the teapot cover.
 */
public class TeapotBlock extends ApplianceBlock<TeapotBlockEntity> {

    public TeapotBlock(Properties properties) {
        super(properties, ModBlockEntities.TEAPOT);
    }

    @Override
    protected boolean isSealed(TeapotBlockEntity be) {
        return be.isSealed();
    }

    @Override
    protected boolean isWorking(TeapotBlockEntity be) {
        return be.isWorking();
    }

    @Override
    protected boolean hasOutput(TeapotBlockEntity be) {
        return be.hasOutput();
    }

    @Override
    protected ItemStack collectOutput(TeapotBlockEntity be) {
        return be.collectOutput();
    }

    @Override
    protected void unseal(TeapotBlockEntity be, Player player) {
        be.unseal(player);
    }

    @Override
    protected ItemStack getSealingItem(TeapotBlockEntity be) {
        return be.getClothDrop();
    }

    @Override
    protected void seal(TeapotBlockEntity be) {
        be.seal();
    }

    @Override
    protected ItemStack addItemToNextSlot(TeapotBlockEntity be, ItemStack stack) {
        return be.addItemToNextSlot(stack);
    }

    @Override
    protected ItemStack removeLastInput(TeapotBlockEntity be) {
        return be.removeLastInput();
    }

    @Override
    protected void serverTick(TeapotBlockEntity be) {
        TeapotBlockEntity.serverTick(be);
    }
}
