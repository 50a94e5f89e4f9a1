package common;

/** Told when a loader's ad changes state. */
public interface AdStateCallback {
}
