// Stand-in for the host (Minecraft): a named-binary-tag value that holds others.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte getId();
}
