/*
 * Stand-in for the app's server, which can't be had: one answer of the stand-in server.
 */
package stubs.server;

import com.google.gson.JsonObject;

/**
 * Answers one "<name>.do" request. req holds the request's fields (the JSON body, form fields and
 * query parameters merged); the answer is computed from req and the store.
 */
public interface Endpoint {

    JsonObject handle(JsonObject req, Store store);
}
