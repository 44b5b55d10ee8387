package com.google.a.b.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/** Writes a field's value with the adapter of its runtime class where the declared type is less specific. */
final class k {
    private final Gson a;
    private final TypeAdapter b;
    private final Type c;

    k(Gson context, TypeAdapter<?> adapter, Type declaredType) {
        this.a = context;
        this.b = adapter;
        this.c = declaredType;
    }

    @SuppressWarnings("unchecked")
    void a(JsonWriter out, Object value) throws IOException {
        TypeAdapter adapter = b;
        if (value != null && value.getClass() != c
                && (c == Object.class || c instanceof TypeVariable<?> || c instanceof Class<?>)) {
            adapter = a.getAdapter(TypeToken.get(value.getClass()));
        }
        adapter.write(out, value);
    }
}
