/*
 * Produces a Gson TypeAdapter for the type in the TypeToken, using the given Gson instance.
 */
package eu.branebex.labs.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.reflect.TypeToken;

public interface TypeAdapterFactory
{
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
