// Stand-in for the host (Minecraft): stream codecs built from data codecs.
package net.minecraft.network.codec;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {
    }

    /** Sends the value as the codec writes it. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return new StreamCodec<>() {
            @Override
            public T decode(RegistryFriendlyByteBuf buffer) {
                return codec.decode(JsonParser.parseString(buffer.readUtf()));
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, T value) {
                buffer.writeUtf(codec.encode(value).toString());
            }
        };
    }
}
