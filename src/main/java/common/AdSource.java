package common;

/** The network an ad comes from. */
public interface AdSource {
}
