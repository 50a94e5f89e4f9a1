package base;

/** Base of the adapters that turn an engine's data of type T into requests. */
public class EngineAdapter<T> {
}
