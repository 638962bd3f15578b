// Stand-in for the host's codec library (Mojang's DataFixerUpper): a codec reads and writes JSON
// through Gson. A value that can't be read throws a RuntimeException, a missing field
// JsonParseException.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = of(JsonElement::getAsString, JsonPrimitive::new);
    Codec<Integer> INT = of(JsonElement::getAsInt, JsonPrimitive::new);
    Codec<Float> FLOAT = of(JsonElement::getAsFloat, JsonPrimitive::new);

    A decode(JsonElement json);

    JsonElement encode(A value);

    static <A> Codec<A> of(Function<JsonElement, A> decoder, Function<A, JsonElement> encoder) {
        return new Codec<>() {
            @Override
            public A decode(JsonElement json) {
                return decoder.apply(json);
            }

            @Override
            public JsonElement encode(A value) {
                return encoder.apply(value);
            }
        };
    }

    default Codec<List<A>> listOf() {
        return of(json -> {
            List<A> list = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) list.add(decode(element));
            return list;
        }, list -> {
            JsonArray array = new JsonArray();
            list.forEach(value -> array.add(encode(value)));
            return array;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(object -> {
            if (!object.has(name)) throw new JsonParseException("No key " + name + " in " + object);
            return decode(object.get(name));
        }, (value, object) -> object.add(name, encode(value)));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of(object -> object.has(name) ? Optional.of(decode(object.get(name))) : Optional.empty(),
                (value, object) -> value.ifPresent(v -> object.add(name, encode(v))));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        // Encoding here always writes the field, even when it equals the default; DataFixerUpper's
        // version leaves a default value out.
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue), Optional::of);
    }
}
