// Stand-in for the host (Minecraft): the game's sounds that this program plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent BREWING_STAND_BREW = new SoundEvent(ResourceLocation.withDefaultNamespace("block.brewing_stand.brew"));
    public static final SoundEvent UI_STONECUTTER_TAKE_RESULT = new SoundEvent(ResourceLocation.withDefaultNamespace("ui.stonecutter.take_result"));

    private SoundEvents() {
    }
}
