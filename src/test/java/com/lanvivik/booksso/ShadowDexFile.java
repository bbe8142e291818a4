package com.lanvivik.booksso;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

/**
 * Sugar finds its tables by listing the app's classes through DexFile, which Robolectric leaves
 * empty: this lists the compiled classes under target/classes instead.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        // A relative path, so tests must run from the module root.
        list(new File("target/classes"), "", names);
        return Collections.enumeration(names);
    }

    private static void list(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable directory, which yields no names.
        if (files == null) return;
        for (File f : files) {
            // The prefix turns folders into a package name: com/x/A.class becomes com.x.A.
            if (f.isDirectory()) list(f, prefix + f.getName() + ".", names);
            else if (f.getName().endsWith(".class")) names.add(prefix + f.getName().replace(".class", ""));
        }
    }
}
