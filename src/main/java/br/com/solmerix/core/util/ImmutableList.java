/*
 * Provides a builder that gathers elements in insertion order and returns unmodifiable lists.
 */
package br.com.solmerix.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ImmutableList {

  private ImmutableList() {}

  public static <E> Builder<E> builder() {
    return new Builder<>();
  }

  public static class Builder<E> {

    private final List<E> list = new ArrayList<>();

    private Builder() {}

    public Builder<E> add(E element) {
      list.add(element);
      return this;
    }

    public List<E> build() {
      // Copying first means lists already built keep their contents when the builder gets more
      // adds; nulls and duplicates are kept as given.
      return Collections.unmodifiableList(new ArrayList<>(list));
    }

  }

}
