/*
 * Static file helpers: creating the system and collections folders, copying a raw resource into a
 * file, and deleting a folder tree.
 */
package com.galteno.whooptriggerzplus;

import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class FileHelper {
    static void ensureFolders() {
        new File(StoragePaths.getSystemDir()).mkdirs();
        new File(StoragePaths.getCollectionsDir()).mkdirs();
    }

    /**
     * Copies in 4096-byte chunks. Any failure, such as a missing resource or an unwritable
     * destination, is only logged, so the caller cannot tell success from failure and a partly
     * written file may remain.
     */
    static void copyRawResource(Resources resources, int resId, File dest) {
        try (InputStream in = resources.openRawResource(resId); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
        } catch (Exception e) {
            Log.e("FileHelper", "Error copying raw resource to " + dest + ": " + e);
        }
    }

    /**
     * Children are deleted before their folder, since a folder can only be deleted when empty. For
     * a plain file or a missing path, listFiles gives null and only the delete is tried.
     */
    static void deleteRecursively(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children) deleteRecursively(child.getPath());
        file.delete();
    }
}
