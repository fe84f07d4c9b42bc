package eu.branebex.labs.gson;

import java.lang.reflect.Type;

public abstract interface JsonSerializer<T>
{
  public abstract JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}
