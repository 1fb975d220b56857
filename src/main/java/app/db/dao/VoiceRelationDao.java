/*
 * Access contract for links between voices and paths, limited to deleting them all.
 */
package app.db.dao;

public interface VoiceRelationDao {
    void clear();
}
