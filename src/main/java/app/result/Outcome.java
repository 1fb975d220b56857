/*
 * Memberless base type for result variants such as Success and Empty.
 */
package app.result;

public abstract class Outcome<T> {
}
