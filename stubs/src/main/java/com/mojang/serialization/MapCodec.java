// Stand-in for the host's codec library (Mojang's DataFixerUpper): a codec for the fields of one
// JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiConsumer;
import java.util.function.Function;

public abstract class MapCodec<A> {
    /**
     * This reads straight from a Gson JsonObject and throws on failure; DataFixerUpper's MapCodec
     * decodes through DynamicOps and reports failure in a DataResult.
     */
    public abstract A decode(JsonObject object);

    public abstract void encode(A value, JsonObject object);

    public static <A> MapCodec<A> of(Function<JsonObject, A> decoder, BiConsumer<A, JsonObject> encoder) {
        return new MapCodec<>() {
            @Override
            public A decode(JsonObject object) {
                return decoder.apply(object);
            }

            @Override
            public void encode(A value, JsonObject object) {
                encoder.accept(value, object);
            }
        };
    }

    public <B> MapCodec<B> xmap(Function<A, B> to, Function<B, A> from) {
        return of(object -> to.apply(decode(object)), (value, object) -> encode(from.apply(value), object));
    }

    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public Codec<A> codec() {
        return Codec.of(json -> decode(json.getAsJsonObject()), value -> {
            JsonObject object = new JsonObject();
            encode(value, object);
            return object;
        });
    }
}
