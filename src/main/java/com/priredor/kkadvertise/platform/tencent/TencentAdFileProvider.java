/*
 * Empty AndroidX FileProvider subclass: a separate provider class with unchanged behavior.
 */
package com.priredor.kkadvertise.platform.tencent;

import androidx.core.content.FileProvider;

public final class TencentAdFileProvider extends FileProvider {
}
