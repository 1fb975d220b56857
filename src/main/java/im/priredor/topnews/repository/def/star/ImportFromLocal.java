/*
 * Holds three mutable counters for a local import run: the current index, the current progress and
 * a maximum size.
 */
package im.priredor.topnews.repository.def.star;

public final class ImportFromLocal {
    /**
     * Both counters start at -1 rather than 0, so an unset value can be told apart from a real
     * first index or zero progress. maxSize starts at 0.
     */
    public int currentImportIndex = -1;
    public int currentImportProgress = -1;
    public int maxSize;

    public final int getCurrentImportIndex() {
        return this.currentImportIndex;
    }

    public final int getCurrentImportProgress() {
        return this.currentImportProgress;
    }

    public final int getMaxSize() {
        return this.maxSize;
    }

    public final void setCurrentImportIndex(int currentImportIndex) {
        this.currentImportIndex = currentImportIndex;
    }

    public final void setCurrentImportProgress(int currentImportProgress) {
        this.currentImportProgress = currentImportProgress;
    }

    public final void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }
}
