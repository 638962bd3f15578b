// Stand-in for the host (Minecraft): the properties that a block's states have.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition {
    private StateDefinition() {
    }

    public static class Builder<O, S> {
        final List<Property<?>> properties = new ArrayList<>();

        public Builder<O, S> add(Property<?>... properties) {
            this.properties.addAll(Arrays.asList(properties));
            return this;
        }
    }
}
