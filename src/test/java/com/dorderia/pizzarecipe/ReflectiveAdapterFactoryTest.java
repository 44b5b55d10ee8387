/*
 * Runs the app's reflective type adapter factory inside a stock Gson and checks the JSON it writes
 * and the objects it reads back. A wrapper hands it only types whose class name starts with the
 * app's package and returns null otherwise, so Gson falls through to its built-in adapters for
 * String, int, lists and Object. The tests cover the Recipe model, annotated names and field
 * order, nulls and unknown keys on read, and two fields clashing under one JSON name.
 */
package com.dorderia.pizzarecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.a.b.a.ReflectiveTypeAdapterFactory;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The app's copy of Gson's reflective adapter factory, run on the real Gson. */
public class ReflectiveAdapterFactoryTest {

    static class Base {
        String kind = "base";
    }

    /**
     * Dish inherits kind from Base, which shows that inherited fields are written after the
     * subclass's own.
     */
    static class Dish extends Base {
        @SerializedName("dish_name")
        String name;
        /**
         * The default of 2 survives a JSON null, since a null is never set into a primitive field.
         */
        int portions = 2;
        /**
         * Declared as Object, so what gets written depends on the runtime value: a Base comes out
         * with its kind.
         */
        Object garnish;
    }

    /**
     * Both fields end up named name in JSON, one by its own name and one by annotation.
     */
    static class Clash {
        String name;
        @SerializedName("name")
        String other;
    }

    /** The factory for this app's classes; Gson's own adapters for the rest, as its own factory list orders them. */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
        // Built with no instance creators, the boolean allowing unsafe allocation, field names
        // kept as declared, and the default excluder.
        final ReflectiveTypeAdapterFactory reflective = new ReflectiveTypeAdapterFactory(
                new ConstructorConstructor(Collections.emptyMap(), true, Collections.emptyList()),
                FieldNamingPolicy.IDENTITY, Excluder.DEFAULT);

        @Override
        public <T> com.google.gson.TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null makes Gson ask the next factory, which keeps JDK types out of the
            // copied factory.
            return type.getRawType().getName().startsWith("com.dorderia") ? reflective.create(gson, type) : null;
        }
    }).create();

    @Test
    public void writesAndReadsRecipesByTheirFields() {
        Recipe recipe = new Recipe();
        recipe.setTitle("Margherita");
        recipe.setCookTime("12");
        recipe.setFavourite("1");
        List<Recipe> recipes = new ArrayList<>(Collections.singletonList(recipe));

        String json = GSON.toJson(recipes);
        // Recipe fields left null are left out, since Gson drops nulls unless serializeNulls is
        // set.
        assertEquals("[{\"title\":\"Margherita\",\"cookTime\":\"12\",\"favourite\":\"1\"}]", json);
        List<Recipe> read = GSON.fromJson(json, new TypeToken<ArrayList<Recipe>>() {
        }.getType());
        assertEquals("Margherita", read.get(0).getTitle());
        assertEquals("12", read.get(0).getCookTime());
        assertEquals("1", read.get(0).getFavourite());
    }

    @Test
    public void namesOrderAndNullsFollowTheFields() {
        Dish dish = new Dish();
        dish.name = "Calzone";
        dish.garnish = new Base();
        // The garnish is written through its runtime type Base; the inherited kind comes last.
        assertEquals("{\"dish_name\":\"Calzone\",\"portions\":2,\"garnish\":{\"kind\":\"base\"},\"kind\":\"base\"}",
                GSON.toJson(dish));

        // The unknown key and its array are skipped, and the null portions leaves the default in
        // place.
        Dish read = GSON.fromJson("{\"dish_name\":\"Focaccia\",\"portions\":null,\"unknown\":[1]}", Dish.class);
        assertEquals("Focaccia", read.name);
        assertEquals(2, read.portions);
    }

    @Test
    public void twoFieldsUnderOneJsonNameAreRefused() {
        try {
            // The clash surfaces when the adapter is built on the first toJson call, as an
            // IllegalArgumentException.
            GSON.toJson(new Clash());
            throw new AssertionError("accepted");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().endsWith("declares multiple JSON fields named name"));
        }
    }
}
