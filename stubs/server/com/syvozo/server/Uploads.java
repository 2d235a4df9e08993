/*
 * Stand-in for the app's server: the files uploaded through common/localupload, kept in memory by name
 * and served back under upload/<name>.
 */
package com.syvozo.server;

import java.util.HashMap;
import java.util.Map;

final class Uploads {

    private final Map<String, ApiServer.Raw> files = new HashMap<>();
    private int lastId;

    /** Keeps the file under a new name with its extension, and answers that name. */
    synchronized String put(String filename, String type, byte[] bytes) {
        int dot = filename.lastIndexOf('.');
        String name = "f" + (++lastId) + (dot < 0 ? "" : filename.substring(dot));
        files.put(name, new ApiServer.Raw(type, bytes));
        return name;
    }

    synchronized ApiServer.Raw get(String name) {
        return files.get(name);
    }
}
