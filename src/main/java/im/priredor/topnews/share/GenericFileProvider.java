package im.priredor.topnews.share;

import androidx.core.content.FileProvider;

/**
 * Empty final subclass; all behaviour comes from FileProvider.
 */
public final class GenericFileProvider extends FileProvider {
}
