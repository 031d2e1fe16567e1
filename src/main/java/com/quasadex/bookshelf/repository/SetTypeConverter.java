/*
 * Converts an integer set to and from JSON with Gson; null maps to null in both directions.
 */
package com.quasadex.bookshelf.repository;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Set;

public class SetTypeConverter {

  public Set<Integer> fromJson(String json) {
    if (json == null) return null;
    // The TypeToken subclass keeps the Set<Integer> element type, which erasure would otherwise
    // lose.
    return new Gson().fromJson(json, new TypeToken<Set<Integer>>() {}.getType());
  }

  public String toJson(Set<Integer> set) {
    if (set == null) return null;
    return new Gson().toJson(set);
  }
}
