package com.dorderia.pizzarecipe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.IOException;
import java.net.BindException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.RecipeServer;

/** Test helpers: the recipe server stand-in, and waiting for the screens' background work. */
final class Screens {
    private static boolean serverStarted;

    static void startServer() throws IOException {
        if (!serverStarted) {
            try {
                RecipeServer.start(Paths.get("stubs/server"));
            } catch (BindException alreadyRunning) {
                // started by hand, as the README says
            }
            serverStarted = true;
        }
    }

    /** The device loses its network. */
    static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** A recipe for the detail screen with the extras it reads, opened from outside the related row. */
    static Intent plainRecipe() {
        return new Intent(RuntimeEnvironment.getApplication(), Activity_detail_recipes.class)
                .putExtra("title", "Plain").putExtra("in", "Dough").putExtra("method", "Bake")
                .putExtra("click_on_detail", "no");
    }

    /** Runs the main looper, moving its clock, until done holds; Picasso delivers after 200 ms. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
