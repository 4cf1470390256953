/*
 * Reads and writes one Java-serialized object per file in a given directory.
 */
package com.norbenix.medicinelibrary.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileUtil {

    public static Object getObjectFromFile(String dir, String name) {
        File file = new File(dir, name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            // A missing file and any read failure both give null, so callers cannot tell them
            // apart.
            return null;
        }
    }

    public static void saveObjectToFile(String dir, String name, Serializable object) {
        // Creates or overwrites the file; the directory must already exist, and failures are only
        // printed.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
