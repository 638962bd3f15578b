// Stand-in for the host (Minecraft): the byte buffer that network packets are written into and
// read back from.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readerIndex;

    public void writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        written.writeBytes(ByteBuffer.allocate(4).putInt(bytes.length).array());
        written.writeBytes(bytes);
    }

    public String readUtf() {
        ByteBuffer buffer = ByteBuffer.wrap(written.toByteArray());
        buffer.position(readerIndex);
        byte[] bytes = new byte[buffer.getInt()];
        buffer.get(bytes);
        readerIndex = buffer.position();
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
