/*
 * Provides a builder that gathers key-value pairs and returns unmodifiable maps that keep
 * insertion order.
 */
package br.com.solmerix.core.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ImmutableMap {

  private ImmutableMap() {}

  public static <K, V> Builder<K, V> builder() {
    return new Builder<>();
  }

  public static class Builder<K, V> {

    private final Map<K, V> map = new LinkedHashMap<>();

    private Builder() {}

    public Builder<K, V> put(K key, V value) {
      // A repeated key replaces its value but keeps the key's first position, as LinkedHashMap
      // does.
      map.put(key, value);
      return this;
    }

    public Map<K, V> build() {
      // The copy keeps maps already built unchanged by later puts on the builder.
      return Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }

  }

}
