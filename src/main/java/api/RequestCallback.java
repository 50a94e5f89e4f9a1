package api;

/** Receives the outcome of an engine request. */
public interface RequestCallback {
}
