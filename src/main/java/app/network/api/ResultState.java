/*
 * Status of a Resource2; repositories treat LOADING as a request already in flight.
 */
package app.network.api;

public enum ResultState {
    SUCCESS,
    ERROR,
    LOADING
}
