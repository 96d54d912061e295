/*
 * A file output stream that keeps a reference to the DownloadTask writing through it; its bulk
 * write passes straight to FileOutputStream, so bytes reach the file unchanged.
 */
package com.galrero.mhdxh.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class DownloadOutputStream extends FileOutputStream
{
	final DownloadTask owner;

    public DownloadOutputStream(DownloadTask owner, File file) throws FileNotFoundException
    {
        super(file);
        this.owner = owner;
    }
    
    @Override
    public final void write(byte[] buffer, int byteOffset, int byteCount) throws IOException
    {
    	super.write(buffer, byteOffset, byteCount);
    }
}
