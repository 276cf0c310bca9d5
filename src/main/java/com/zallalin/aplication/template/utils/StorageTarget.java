package com.zallalin.aplication.template.utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/** A place where pictures are written by name. */
public interface StorageTarget {

    OutputStream openStream(String name) throws IOException;

    /**
     * The file that openStream wrote under the same name.
     */
    File fileFor(String name);
}
