/*
 * Access contract for the trick table; it declares no methods.
 */
package app.db.dao;

public interface TrickDao {
}
