/*
 * Chooses the adapter for writing one field value: the adapter found for the field's declared
 * type, or one looked up from the value's own runtime class.
 */
package com.google.a.b.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/** Writes a field's value with the adapter of its runtime class where the declared type is less specific. */
final class TypeAdapterRuntimeTypeWrapper {
    private final Gson context;
    private final TypeAdapter delegate;
    private final Type type;

    TypeAdapterRuntimeTypeWrapper(Gson context, TypeAdapter<?> delegate, Type type) {
        this.context = context;
        this.delegate = delegate;
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    void write(JsonWriter out, Object value) throws IOException {
        TypeAdapter adapter = delegate;
        // The runtime class is used only for a non-null value whose class differs from the
        // declared type, and only when that type is Object, a type variable or a plain Class; a
        // field declared Object that holds a String is written with the String adapter.
        if (value != null && value.getClass() != type && (type == Object.class
                || type instanceof TypeVariable<?> || type instanceof Class<?>)) {
            adapter = context.getAdapter(TypeToken.get(value.getClass()));
        }
        adapter.write(out, value);
    }
}
