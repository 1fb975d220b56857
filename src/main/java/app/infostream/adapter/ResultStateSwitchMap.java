/*
 * Declares an empty final class with no fields or methods.
 */
package app.infostream.adapter;

public final class ResultStateSwitchMap {

}
