/*
 * Three directory operations: creation, rename and deletion.
 */
package com.dortedex.aam.admin.listener;

/**
 * Kind of a file-system change passed to BaseProducer.processFs.
 */
public enum FSEventType {
    CREATE_DIR,
    RENAME_DIR,
    DELETE_DIR
}
