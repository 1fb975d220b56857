/*
 * Selects which builder HttpRequest.build uses: GET or POST.
 */
package game.http;

public enum HttpMethod {
    GET,
    POST;

    private HttpMethod() {
    }
}
