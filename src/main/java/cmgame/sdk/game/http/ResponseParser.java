package cmgame.sdk.game.http;

import com.google.gson.Gson;

/**
 * Turns a response body into the requested bean.
 */
public interface ResponseParser {

    <T> T parse(String body, Class<T> clazz) throws Exception;

    /**
     * Parses the body as JSON with Gson.
     */
    final class Default implements ResponseParser {

        private static final Gson GSON = new Gson();

        @Override
        public <T> T parse(String body, Class<T> clazz) throws Exception {
            return GSON.fromJson(body, clazz);
        }
    }
}
