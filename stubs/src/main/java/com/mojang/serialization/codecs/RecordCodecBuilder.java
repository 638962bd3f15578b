// Stand-in for the host's codec library (Mojang's DataFixerUpper): builds a MapCodec of a record
// from a group of fields, each with its getter.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private void encode(O value, JsonObject object) {
        field.encode(getter.apply(value), object);
    }

    public static final class Instance<O> {
        /**
         * Only a group of exactly seven fields exists here; DataFixerUpper's Instance offers group
         * for one to sixteen fields.
         */
        public <T1, T2, T3, T4, T5, T6, T7> P7<O, T1, T2, T3, T4, T5, T6, T7> group(
                RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
                RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6,
                RecordCodecBuilder<O, T7> f7) {
            return new P7<>(List.of(f1, f2, f3, f4, f5, f6, f7));
        }
    }

    public interface Function7<T1, T2, T3, T4, T5, T6, T7, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7);
    }

    public record P7<O, T1, T2, T3, T4, T5, T6, T7>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> instance, Function7<T1, T2, T3, T4, T5, T6, T7, O> function) {
            return MapCodec.of(object -> {
                Object[] v = fields.stream().map(f -> f.field.decode(object)).toArray();
                return function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6]);
            }, (value, object) -> fields.forEach(f -> f.encode(value, object)));
        }
    }
}
