package com.google.a.b.a;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/** Type adapter factory that reflects over the fields of a class. */
public final class h implements TypeAdapterFactory {
    /**
     * a_4, b_3 and c are fixed at construction and shared by every adapter this factory creates.
     */
    private final ConstructorConstructor a_4;
    private final FieldNamingStrategy b_3;
    private final Excluder c;

    public h(ConstructorConstructor constructorConstructor,
             FieldNamingStrategy fieldNamingPolicy, Excluder excluder) {
        this.a_4 = constructorConstructor;
        this.b_3 = fieldNamingPolicy;
        this.c = excluder;
    }

    public boolean a(Field f, boolean serialize) {
        // A field takes part in a direction only when both checks on c return false: one on its
        // declared type, one on the field itself.
        return !c.excludeClass(f.getType(), serialize) && !c.excludeField(f, serialize);
    }

    private String a(Field f) {
        SerializedName serializedName = f.getAnnotation(SerializedName.class);
        // When the annotation is present its value is the JSON name, and b_3 is consulted only
        // otherwise.
        return serializedName == null ? b_3.translateName(f) : serializedName.value();
    }

    @Override
    public <T> TypeAdapter<T> create(Gson context, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();

        // Primitive classes such as int.class are not assignable to Object, so they get null here.
        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }

        ObjectConstructor<T> constructor = a_4.get(type);
        return new a<T>(constructor, a(context, type, raw));
    }

    private b a(
            final Gson context, final Field field, final String name,
            final TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
        final boolean isPrimitive = Primitives.isPrimitive(fieldType.getRawType());

        return new b(name, serialize, deserialize) {
            // The field's adapter is looked up once, when the bound field is built, not on every
            // read or write.
            final TypeAdapter<?> a = context.getAdapter(fieldType);

            @SuppressWarnings({"unchecked", "rawtypes"}) // the type adapter and object agree
            @Override
            void a(JsonWriter writer, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = field.get(value);
                new k(context, a, fieldType.getType()).a(writer, fieldValue);
            }

            @Override
            void a(JsonReader reader, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = a.read(reader);
                // A null read into a primitive field is skipped and the field keeps its current
                // value; Field.set with null on a primitive throws IllegalArgumentException.
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }
        };
    }

    private Map<String, b> a(Gson context,
                             TypeToken<?> type, Class<?> raw) {
        Map<String, b> result = new LinkedHashMap<String, b>();
        // An interface has no superclass, so the walk below could never reach Object.
        if (raw.isInterface()) {
            return result;
        }

        // Captured before the loop replaces type, so the error message names the requested type.
        Type declaredType = type.getType();
        // Walks from the class up to Object; the LinkedHashMap keeps subclass fields ahead of
        // superclass fields.
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            for (Field field : fields) {
                boolean serialize = a(field, true);
                boolean deserialize = a(field, false);
                if (!serialize && !deserialize) {
                    continue;
                }
                // Needed for private fields; without it get and set throw IllegalAccessException.
                field.setAccessible(true);
                Type fieldType = $Gson$Types.resolve(type.getType(), raw, field.getGenericType());
                String name = a(field);
                b boundField = a(context, field, name,
                        TypeToken.get(fieldType), serialize, deserialize);
                // Two fields with the same JSON name, including a superclass field shadowed by a
                // subclass field, are rejected.
                b previous = result.put(boundField.g, boundField);
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                            + " declares multiple JSON fields named " + previous.g);
                }
            }
            // Step up one level, keeping the generic superclass so the next round's field types
            // are resolved against it.
            type = TypeToken.get($Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
            raw = type.getRawType();
        }
        return result;
    }

    /** A single reflected field with its JSON name and whether it is written and read. */
    abstract static class b {
        /**
         * g is the map key; h gates writing and i gates reading.
         */
        final String g;
        final boolean h;
        final boolean i;

        protected b(String name, boolean serialized, boolean deserialized) {
            this.g = name;
            this.h = serialized;
            this.i = deserialized;
        }
        abstract void a(JsonWriter writer, Object value)
                throws IOException, IllegalAccessException;
        abstract void a(JsonReader reader, Object value)
                throws IOException, IllegalAccessException;
    }

    /** Adapter that uses an object's fields to serialize and deserialize the object. */
    public static final class a<T> extends TypeAdapter<T> {
        private final ObjectConstructor<T> a;
        private final Map<String, b> b_3;

        private a(ObjectConstructor<T> constructor,
                  Map<String, b> boundFields) {
            this.a = constructor;
            this.b_3 = boundFields;
        }

        @Override
        public T read(JsonReader in) throws IOException {
            // A JSON null is consumed and gives null without constructing an instance.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // Created before reading, so fields absent from the JSON keep whatever the constructor
            // gave them.
            T instance = a.construct();

            try {
                in.beginObject();

                while (in.hasNext()) {
                    String name = in.nextName();
                    b field = b_3.get(name);
                    // Names with no bound field, or with i false, go to in.skipValue() rather than to
                    // a field.
                    if (field == null || !field.i) {
                        in.skipValue();
                    } else {
                        field.a(in, instance);
                    }
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IllegalAccessException e) {
                // setAccessible was called on every bound field, so this is not expected.
                throw new AssertionError(e);
            }
            in.endObject();
            return instance;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }

            out.beginObject();
            try {
                // Fields are written in map order: subclass first, then each superclass.
                for (b boundField : b_3.values()) {
                    if (boundField.h) {
                        out.name(boundField.g);
                        boundField.a(out, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError();
            }
            out.endObject();
        }
    }
}
