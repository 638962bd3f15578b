// Stand-in for the host (Minecraft): a client's network connection.
package net.minecraft.network;

public class Connection {
}
