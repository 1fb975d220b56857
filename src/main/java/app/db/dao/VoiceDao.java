/*
 * Access contract for the voice table, limited to deleting every row.
 */
package app.db.dao;

public interface VoiceDao {

    void clear();
}
