/*
 * Empty holder type returned by DatabaseManager.getConfig; it declares no members.
 */
package app.db.dao;

public class DatabaseConfig {
}
