/*
 * Builds Gson type adapters for object types by reflection. create skips types not assignable to
 * Object, gets an ObjectConstructor, and collects a BoundField for each field the excluder admits
 * in at least one direction, walking from the class up through its superclasses and resolving
 * generic field types against the concrete type. The resulting Adapter reads a JSON object by
 * constructing an instance and routing each name to its BoundField, and writes by emitting each
 * serializable field in map order. Each BoundField closes over its Field, its TypeAdapter from the
 * Gson context, and whether its type is primitive.
 */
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
public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * constructorConstructor, fieldNamingPolicy and excluder are fixed at construction and shared
     * by every adapter this factory creates.
     */
    private final ConstructorConstructor constructorConstructor;
    private final FieldNamingStrategy fieldNamingPolicy;
    private final Excluder excluder;

    public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor,
                                        FieldNamingStrategy fieldNamingPolicy, Excluder excluder) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
    }

    /**
     * Called twice per field by getBoundFields, once with serialize true and once false, giving
     * the two direction flags of its BoundField.
     */
    public boolean includeField(Field f, boolean serialize) {
        // A field takes part in a direction only when both checks on excluder return false: one on
        // its declared type, one on the field itself.
        return !excluder.excludeClass(f.getType(), serialize)
                && !excluder.excludeField(f, serialize);
    }

    private String getFieldName(Field f) {
        SerializedName serializedName = f.getAnnotation(SerializedName.class);
        // When the annotation is present its value is the JSON name, and fieldNamingPolicy is
        // consulted only otherwise.
        return serializedName == null ? fieldNamingPolicy.translateName(f) : serializedName.value();
    }

    @Override
    public <T> TypeAdapter<T> create(Gson context, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();

        // Primitive classes such as int.class are not assignable to Object; returning null tells
        // the Gson context this factory does not handle the type.
        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }

        // The constructor and the bound fields are computed once here and shared by every read and
        // write of the returned adapter.
        ObjectConstructor<T> constructor = constructorConstructor.get(type);
        return new Adapter<T>(constructor, getBoundFields(context, type, raw));
    }

    private BoundField createBoundField(
            final Gson context, final Field field, final String name,
            final TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
        final boolean isPrimitive = Primitives.isPrimitive(fieldType.getRawType());

        return new BoundField(name, serialize, deserialize) {
            // Looked up once when the BoundField is created, not on each read or write.
            final TypeAdapter<?> typeAdapter = context.getAdapter(fieldType);

            @SuppressWarnings({"unchecked", "rawtypes"}) // the type adapter and object agree
            @Override
            void write(JsonWriter writer, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = field.get(value);
                // The declared field type is passed with the adapter so the wrapper can pick an
                // adapter for the value's runtime type.
                new TypeAdapterRuntimeTypeWrapper(context, typeAdapter, fieldType.getType())
                        .write(writer, fieldValue);
            }

            @Override
            void read(JsonReader reader, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = typeAdapter.read(reader);
                // A null read into a primitive field is skipped, since Field.set with null on a
                // primitive throws IllegalArgumentException; reference fields do take the null.
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }
        };
    }

    private Map<String, BoundField> getBoundFields(Gson context,
                             TypeToken<?> type, Class<?> raw) {
        Map<String, BoundField> result = new LinkedHashMap<String, BoundField>();
        // Interfaces have no instance fields to reflect, so they get an empty map; their adapter
        // writes {} and skips every name it reads.
        if (raw.isInterface()) {
            return result;
        }

        // Captured before the loop so the duplicate-name error names the type create was asked
        // for, not the superclass reached in the loop.
        Type declaredType = type.getType();
        // Subclass fields are added before superclass fields, which fixes both the map order and
        // the written order.
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            for (Field field : fields) {
                boolean serialize = includeField(field, true);
                boolean deserialize = includeField(field, false);
                // Fields excluded in both directions get no BoundField, so they are neither
                // written nor read.
                if (!serialize && !deserialize) {
                    continue;
                }
                // Lets field.get and field.set reach private fields.
                field.setAccessible(true);
                // Resolves type variables against the concrete type; e.g. a field T value in
                // Box<T>, reached through Box<String>, resolves to String.
                Type fieldType = $Gson$Types.resolve(type.getType(), raw, field.getGenericType());
                String name = getFieldName(field);
                BoundField boundField = createBoundField(context, field, name,
                        TypeToken.get(fieldType), serialize, deserialize);
                // A repeated JSON name, whether from two fields of one class or from a subclass
                // and a superclass, throws instead of one entry replacing the other.
                BoundField previous = result.put(boundField.name, boundField);
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                            + " declares multiple JSON fields named " + previous.name);
                }
            }
            // The superclass is resolved against the current type so generic arguments carry
            // upward; e.g. for A extends Base<Integer>, Base's T fields resolve to Integer.
            type = TypeToken.get($Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
            raw = type.getRawType();
        }
        return result;
    }

    /** A single reflected field with its JSON name and whether it is written and read. */
    abstract static class BoundField {
        /**
         * name is the map key; serialized gates writing and deserialized gates reading.
         */
        final String name;
        final boolean serialized;
        final boolean deserialized;

        protected BoundField(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }
        abstract void write(JsonWriter writer, Object value)
                throws IOException, IllegalAccessException;
        abstract void read(JsonReader reader, Object value)
                throws IOException, IllegalAccessException;
    }

    /** Adapter that uses an object's fields to serialize and deserialize the object. */
    public static final class Adapter<T> extends TypeAdapter<T> {
        private final ObjectConstructor<T> constructor;
        private final Map<String, BoundField> boundFields;

        private Adapter(ObjectConstructor<T> constructor,
                        Map<String, BoundField> boundFields) {
            this.constructor = constructor;
            this.boundFields = boundFields;
        }

        @Override
        public T read(JsonReader in) throws IOException {
            // A JSON null yields null without calling the constructor.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            T instance = constructor.construct();

            try {
                in.beginObject();

                while (in.hasNext()) {
                    String name = in.nextName();
                    BoundField field = boundFields.get(name);
                    // Names with no bound field, or with deserialized false, go to in.skipValue()
                    // rather than to a field.
                    if (field == null || !field.deserialized) {
                        in.skipValue();
                    } else {
                        field.read(in, instance);
                    }
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException from the reader, such as beginObject meeting a token
                // that is not an object, is reported as JsonSyntaxException.
                throw new JsonSyntaxException(e);
            } catch (IllegalAccessException e) {
                // Every field was made accessible in getBoundFields, so an IllegalAccessException
                // is treated as an AssertionError rather than a checked failure.
                throw new AssertionError(e);
            }
            in.endObject();
            return instance;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            // A null value writes JSON null rather than an empty object.
            if (value == null) {
                out.nullValue();
                return;
            }

            out.beginObject();
            try {
                // Iterates in LinkedHashMap insertion order, so the output follows the field order
                // built by getBoundFields.
                for (BoundField boundField : boundFields.values()) {
                    if (boundField.serialized) {
                        out.name(boundField.name);
                        boundField.write(out, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError();
            }
            out.endObject();
        }
    }
}
