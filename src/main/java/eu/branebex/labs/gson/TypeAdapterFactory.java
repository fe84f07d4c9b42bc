package eu.branebex.labs.gson;

import eu.branebex.labs.gson.reflect.TypeToken;

public interface TypeAdapterFactory
{
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
