/*
 * Accepts a TrickDao but stores nothing; constructing it has no further effect.
 */
package app.db.dao;

public class TrickRepository {

    public TrickRepository(TrickDao repository) {
    }
}
