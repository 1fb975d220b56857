/*
 * Empty marker interface: it declares no methods and only lets unrelated item classes share one
 * type.
 */
package im.priredor.topnews.repository.def;

public interface MessageBoxItem {
}
