/*
 * Stores strings per key as UTF-8 files under the cache directory's ACache folder. get creates the
 * folder if needed and returns a new instance each time. Every operation maps the key to a file
 * named after key.hashCode(). I/O errors are printed and swallowed: put does nothing and
 * getAsString returns null.
 */
package com.dorvaza.helper96156business.jsxtools;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 网页保存的字符串（CaiJsApi的saveJsonStr/getJsonStr/removeJsonStr）：每个key一个文件，放在缓存目录的ACache下
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // The result of mkdirs is not checked; it is false when the folder already exists.
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, String value) {
        try {
            // Files.write creates the file or truncates an existing one, so each put replaces the
            // earlier value.
            Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有保存过的key返回null
     */
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean remove(String key) {
        // Returns false when the key was never saved or the file could not be deleted.
        return file(key).delete();
    }

    private File file(String key) {
        // For example, the key "a" has hashCode 97, so it is stored in the file "97". Two keys
        // with the same hash share one file, and a negative hash gives a name such as "-5".
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
