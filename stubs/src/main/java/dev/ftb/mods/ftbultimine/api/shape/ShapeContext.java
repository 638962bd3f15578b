// Stand-in for the host (FTB Ultimine): what an ultimine shape was made for.
package dev.ftb.mods.ftbultimine.api.shape;

import net.minecraft.world.entity.player.Player;

public record ShapeContext(Player player) {
}
