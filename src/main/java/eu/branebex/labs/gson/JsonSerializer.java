/*
 * Turns a T into a Gson JsonElement, given its declared Type and Gson's JsonSerializationContext
 * for nested values.
 */
package eu.branebex.labs.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

public abstract interface JsonSerializer<T>
{
  public abstract JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}
