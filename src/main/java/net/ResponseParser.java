/*
 * Implemented by lambdas here: one returns the body unchanged, one parses JSON.
 */
package net;

/** Turns a response body into the request's result type. */
public interface ResponseParser<T> {
    T parse(String response);
}
