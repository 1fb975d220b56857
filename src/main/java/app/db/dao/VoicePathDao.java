/*
 * Access contract for voice paths, limited to clearing the removable ones.
 */
package app.db.dao;

public interface VoicePathDao {

    void clear();

}
