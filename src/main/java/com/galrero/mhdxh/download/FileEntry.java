/*
 * One pending download: list slot index, file name and version; index starts at -1.
 */
package com.galrero.mhdxh.download;

public final class FileEntry {
    public int index = -1;
    public String fileName = "";
    public String fileVersion = "";
}
