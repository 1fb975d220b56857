/*
 * Declares no members; implementing it adds no methods.
 */
package h.a.b.g.z.webview;

public interface WebViewMarker {
}
