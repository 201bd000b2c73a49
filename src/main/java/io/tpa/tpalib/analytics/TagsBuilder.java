/*
 * Collects string tags through chained addTag calls and returns the accumulated map from build.
 */
package io.tpa.tpalib.analytics;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class TagsBuilder {
    @NonNull
    private Map<String, String> tags = new HashMap<>();

    @NonNull
    public TagsBuilder addTag(@NonNull String key, @NonNull String value) {
        // A repeated key replaces its earlier value.
        tags.put(key, value);
        return this;
    }

    @NonNull
    public Map<String, String> build() {
        // Returns the builder's own map, so tags added after build also appear in it.
        return tags;
    }
}
