/*
 * An empty class with no fields or methods.
 */
package game.http;

public class HttpSupport {
}
