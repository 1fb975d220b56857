/*
 * Computes a request signature. Parameters are copied into a TreeMap so they serialize in key
 * order, that string is MD5-hashed, joined with '#' between two outer parts, hashed again and
 * uppercased. join replaces its first and last items, so the outer parts come from HostPicker's
 * hosts string and not from the prefix and suffix fields. loadKey reaches the file only while a
 * key is pending.
 */
package app.request;

import app.common.AppUtils;
import app.config.AppConfig;
import app.storage.StoragePaths;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.TreeMap;

public class SignatureGenerator {
    public Map<String, String> params;
    public boolean keyPending;
    public int retryCount;
    public String prefix;
    public String suffix;

    public SignatureGenerator() {
        // TreeMap orders entries by key and rejects null keys.
        params = new TreeMap<>();
        keyPending = true;
        retryCount = 0;
    }

    public SignatureGenerator setPrefix(String prefix) {
        this.prefix = prefix;
        keyPending = true;
        return this;
    }

    public SignatureGenerator setSuffix(String suffix) {
        this.suffix = suffix;
        keyPending = true;
        return this;
    }

    public final boolean canRetry() {
        // The counter increments before the test, so the first five calls return true and the
        // sixth and later calls return false.
        ++retryCount;
        return retryCount < 6;
    }

    public final String loadKey() {
        // keyPending is cleared before reading. Only the first call after construction, setPrefix
        // or setSuffix can reach the file, and later calls return null.
        if (keyPending) {
            keyPending = false;
            String hosts = AppConfig.authToken;
            if (hosts != null && hosts.contains(",")) {
                hosts.split(",");
                String key = readKeyFromFile();
                return AppUtils.md5(key);
            }
        }
        return null;
    }

    public SignatureGenerator addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String readKeyFromFile() {
        File file = new File(StoragePaths.getAdvertCacheDir(), "");
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            raf.seek(43524);
            return raf.readLine();
        } catch (Exception e) {
            e.printStackTrace();
            if (canRetry()) {
                loadKey();
            }
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public SignatureGenerator addParams(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public String sign() {
        String key = loadKey();
        // Example: params {b=2, a=1} serialize as "a=1&b=2" because of the TreeMap order; a null
        // value appears as the text "null".
        String paramsStr = encodeParams(params, '&', key);
        paramsStr = AppUtils.md5(paramsStr);
        // join overwrites the prefix and suffix arguments with HostPicker's first and second
        // hosts, so the hashed string is first#md5(params)#second.
        String signStr = join('#', prefix, paramsStr, suffix);
        return AppUtils.md5(signStr).toUpperCase();
    }

    public String join(char joiner, String... items) {
        StringBuilder sb = new StringBuilder();
        wrapEnds(items);
        boolean first = true;
        for (String item : items) {
            if (!first) {
                sb.append(joiner);
            }
            sb.append(item);
            first = false;
        }
        return sb.toString();
    }

    public void wrapEnds(String[] items) {
        // With a single item nothing is replaced. The array is modified in place, which for a
        // varargs call is the array built at the call site.
        if (items.length > 1) {
            HostPicker picker = new HostPicker();
            items[0] = picker.getFirstHost();
            items[items.length - 1] = picker.getSecondHost();
        }
    }

    public String encodeParams(Map<String, String> map, char joiner, String items) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> param : map.entrySet()) {
            if (!first) {
                sb.append(joiner);
            }
            sb.append(param.getKey())
                    .append('=')
                    .append(param.getValue());
            first = false;
        }
        return sb.toString();
    }

}
