// Stand-in for Firebase Remote Config, which is not served here. The "server" is the published
// map: it starts empty, so the app's defaults stand; only a test's own call publishes values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private static final Map<String, Object> published = new HashMap<>();

    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> activated = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** What the server serves from now on, in place of what it served before. */
    public static void publish(Map<String, Object> values) {
        published.clear();
        published.putAll(values);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
        return Tasks.forResult(null);
    }

    /** Fetches the published values and makes them the active ones; true when they changed. */
    public Task<Boolean> fetchAndActivate() {
        boolean changed = !activated.equals(published);
        activated.clear();
        activated.putAll(published);
        return Tasks.forResult(changed);
    }

    public long getLong(String key) {
        Object value = activated.containsKey(key) ? activated.get(key) : defaults.get(key);
        return value == null ? 0 : Long.parseLong(value.toString());
    }
}
