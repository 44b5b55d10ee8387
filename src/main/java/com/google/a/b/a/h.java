package com.google.a.b.a;

import com.google.a.d_2;
import com.google.a.p;
import com.google.a.r;
import com.google.a.s;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/** Type adapter factory that reflects over the fields of a class. */
public final class h implements s {
    /**
     * a_4, b_3 and c are fixed at construction and shared by every adapter this factory creates.
     */
    private final com.google.a.b.c a_4;
    private final d_2 b_3;
    private final com.google.a.b.d c;

    public h(com.google.a.b.c constructorConstructor,
             d_2 fieldNamingPolicy, com.google.a.b.d excluder) {
        this.a_4 = constructorConstructor;
        this.b_3 = fieldNamingPolicy;
        this.c = excluder;
    }

    public boolean a(Field f, boolean serialize) {
        // A field takes part in a direction only when both checks on c return false: one on its
        // declared type, one on the field itself.
        return !c.a(f.getType(), serialize) && !c.a(f, serialize);
    }

    private String a(Field f) {
        com.google.a.a.b serializedName = f.getAnnotation(com.google.a.a.b.class);
        // When the annotation is present its value is the JSON name, and b_3 is consulted only
        // otherwise.
        return serializedName == null ? b_3.a(f) : serializedName.a();
    }

    @Override
    public <T> r<T> a(com.google.a.e context, com.google.a.c.a<T> type) {
        Class<? super T> raw = type.a();

        // Primitive classes such as int.class are not assignable to Object, so they get null here.
        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }

        com.google.a.b.h<T> constructor = a_4.a(type);
        return new a<T>(constructor, a(context, type, raw));
    }

    private b a(
            final com.google.a.e context, final Field field, final String name,
            final com.google.a.c.a<?> fieldType, boolean serialize, boolean deserialize) {
        final boolean isPrimitive = com.google.a.b.i.a(fieldType.a());

        return new b(name, serialize, deserialize) {
            // The field's adapter is looked up once, when the bound field is built, not on every
            // read or write.
            final r<?> a = context.a(fieldType);

            @SuppressWarnings({"unchecked", "rawtypes"}) // the type adapter and object agree
            @Override
            void a(com.google.a.d.c writer, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = field.get(value);
                new k(context, a, fieldType.b()).a(writer, fieldValue);
            }

            @Override
            void a(com.google.a.d.a reader, Object value)
                    throws IllegalAccessException {
                Object fieldValue = a.b(reader);
                // A null read into a primitive field is skipped and the field keeps its current
                // value; Field.set with null on a primitive throws IllegalArgumentException.
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }
        };
    }

    private Map<String, b> a(com.google.a.e context,
                             com.google.a.c.a<?> type, Class<?> raw) {
        Map<String, b> result = new LinkedHashMap<String, b>();
        // An interface has no superclass, so the walk below could never reach Object.
        if (raw.isInterface()) {
            return result;
        }

        // Captured before the loop replaces type, so the error message names the requested type.
        Type declaredType = type.b();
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
                Type fieldType = com.google.a.b.b.a(type.b(), raw, field.getGenericType());
                String name = a(field);
                b boundField = a(context, field, name,
                        com.google.a.c.a.a(fieldType), serialize, deserialize);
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
            type = com.google.a.c.a.a(com.google.a.b.b.a(type.b(), raw, raw.getGenericSuperclass()));
            raw = type.a();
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
        abstract void a(com.google.a.d.c writer, Object value)
                throws IOException, IllegalAccessException;
        abstract void a(com.google.a.d.a reader, Object value)
                throws IllegalAccessException;
    }

    /** Adapter that uses an object's fields to serialize and deserialize the object. */
    public static final class a<T> extends r<T> {
        private final com.google.a.b.h<T> a;
        private final Map<String, b> b_3;

        private a(com.google.a.b.h<T> constructor,
                  Map<String, b> boundFields) {
            this.a = constructor;
            this.b_3 = boundFields;
        }

        @Override
        public T b(com.google.a.d.a in) {
            // A JSON null is consumed and gives null without constructing an instance.
            if (in.f() == com.google.a.d.b.NULL) {
                in.j();
                return null;
            }

            // Created before reading, so fields absent from the JSON keep whatever the constructor
            // gave them.
            T instance = a.a();

            try {
                in.c();

                while (in.e()) {
                    String name = in.g();
                    b field = b_3.get(name);
                    // Names with no bound field, or with i false, go to in.n() rather than to a
                    // field.
                    if (field == null || !field.i) {
                        in.n();
                    } else {
                        field.a(in, instance);
                    }
                }
            } catch (IllegalStateException e) {
                throw new p(e);
            } catch (IllegalAccessException e) {
                // setAccessible was called on every bound field, so this is not expected.
                throw new AssertionError(e);
            }
            in.d();
            return instance;
        }

        @Override
        public void a(com.google.a.d.c out, T value) throws IOException {
            if (value == null) {
                out.f();
                return;
            }

            out.d();
            try {
                // Fields are written in map order: subclass first, then each superclass.
                for (b boundField : b_3.values()) {
                    if (boundField.h) {
                        out.a(boundField.g);
                        boundField.a(out, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError();
            }
            out.e();
        }
    }
}
