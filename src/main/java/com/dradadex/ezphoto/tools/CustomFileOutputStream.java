/*
 * A FileOutputStream that adds nothing: its one constructor opens the given file as the superclass
 * does.
 */
package com.dradadex.ezphoto.tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CustomFileOutputStream extends FileOutputStream {
    public CustomFileOutputStream(File file) throws FileNotFoundException {
        super(file);
    }
}
