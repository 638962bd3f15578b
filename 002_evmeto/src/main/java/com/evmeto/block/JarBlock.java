package com.evmeto.block;

import com.evmeto.block.entity.JarBlockEntity;
import com.evmeto.registration.ModBlockEntities;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The jar, sealed with coarse cloth.
 */
public class JarBlock extends ApplianceBlock<JarBlockEntity> {

    public JarBlock(Properties properties) {
        super(properties, ModBlockEntities.JAR);
    }

    @Override
    protected boolean isSealed(JarBlockEntity be) {
        return be.isSealed();
    }

    @Override
    protected boolean isWorking(JarBlockEntity be) {
        return be.isWorking();
    }

    @Override
    protected boolean hasOutput(JarBlockEntity be) {
        return be.hasOutput();
    }

    @Override
    protected ItemStack collectOutput(JarBlockEntity be) {
        return be.collectOutput();
    }

    @Override
    protected void unseal(JarBlockEntity be, Player player) {
        be.unseal(player);
    }

    @Override
    protected ItemStack getSealingItem(JarBlockEntity be) {
        return be.getClothDrop();
    }

    @Override
    protected void seal(JarBlockEntity be) {
        be.seal();
    }

    @Override
    protected ItemStack addItemToNextSlot(JarBlockEntity be, ItemStack stack) {
        return be.addItemToNextSlot(stack);
    }

    @Override
    protected ItemStack removeLastInput(JarBlockEntity be) {
        return be.removeLastInput();
    }

    @Override
    protected void serverTick(JarBlockEntity be) {
        JarBlockEntity.serverTick(be);
    }
}
