/*
 * Stand-in for Firebase Remote Config (firebase-config, not served here; the real one fetches
 * values set in the Firebase console from Google's servers). The "console" is the static
 * setConsoleValue, the part a test plays; fetch takes a copy of what it holds, completing at once
 * on the main looper, activateFetched makes that copy the active values, getString answers from
 * them, else from the defaults, else "".
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class FirebaseRemoteConfig {

    private static final Map<String, String> console = new HashMap<>();
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched = null; // null: nothing fetched since the last activation

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The console's part, for tests: sets the value the console holds for key (null removes it). */
    public static void setConsoleValue(String key, String value) {
        synchronized (console) {
            if (value == null) {
                console.remove(key);
            } else {
                console.put(key, value);
            }
        }
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** The console is in this process, so there is no network use to spare: every fetch takes a fresh copy. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() {
                synchronized (console) {
                    Map<String, String> copy = new HashMap<>(console);
                    synchronized (FirebaseRemoteConfig.this) {
                        fetched = copy;
                    }
                }
                return null;
            }
        });
    }

    /** True when fetched values were made active; false when nothing was fetched since the last call. */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }
}
