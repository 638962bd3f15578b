// Stand-in for the host's codec library (Mojang's DataFixerUpper): the data-fixer type that
// BlockEntityType.Builder.build takes; the stand-in host has no data fixers.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
