/*
 * Reads and writes whole files, mostly in the app's private file area through the Context given at
 * construction. Failures come back as return codes (-1 missing, -2 read error), as null, or not at
 * all, except in writeFile, which rethrows as RuntimeException. openOutputStream and
 * closeOutputStream work as a pair around the one stored FileOutputStream.
 */
package com.galrero.market.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import org.apache.http.util.EncodingUtils;

public final class FileStorage
{
  public Context context;
  private FileOutputStream outputStream;

  public FileStorage(Context ctx)
  {
    this.context = ctx;
  }

  /**
   * Ignores null and swallows IOException, so cleanup in finally blocks cannot replace an earlier
   * exception.
   */
  public static void closeQuietly(Closeable closeable)
  {
    try
    {
      if (closeable != null)
        closeable.close();
      return;
    }
    catch (IOException localIOException)
    {
    }
  }

  public static void writeQuietly(DataOutputStream dos, byte[] buffer, int length)
  {
    try
    {
      if (dos != null)
        dos.write(buffer, 0, length);
      return;
    }
    catch (IOException localIOException)
    {
    }
  }

  public static synchronized void writeFile(File file, String content)
  {
    FileOutputStream fos = null;
    OutputStreamWriter outwrite = null;
    try
    {
      // Encodes with the platform default charset and decodes as UTF-8; the writer below also uses
      // the default charset.
      content = EncodingUtils.getString(content.getBytes(), "UTF-8");

      if (!file.exists())
        file.createNewFile();

      fos = new FileOutputStream(file, false);
      outwrite = new OutputStreamWriter(fos);
      outwrite.append(content);
      outwrite.flush();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
    finally {
      closeQuietly(fos);
      closeQuietly(outwrite);
    }
  }

  /**
   * Loads the whole file into memory in 1 KB chunks and passes it with its byte count to
   * DataUtils.copyPrefix. It returns that count, -1 if the file is absent, or -2 on any other read
   * error.
   */
  public final int readFile(String fileName, byte[] outBuffer)
  {
    int outLength = -1;
    FileInputStream fis = null;
    try {
      fis = this.context.openFileInput(fileName);
      byte[] tmp = new byte[1024];
      ByteArrayOutputStream bis = new ByteArrayOutputStream();
      while (true) {
        int len = fis.read(tmp);
        if (len == -1) {
          break;
        }
        bis.write(tmp, 0, len);
      }
      bis.close();
      outLength = bis.size();
      DataUtils.copyPrefix(outBuffer, bis.toByteArray(), outLength);
    }
    catch (FileNotFoundException e) {
    	outLength = -1;
    	return outLength;
    }
    catch (IOException e) {
    	outLength = -2;
    	return outLength;
    }
    finally {
      closeQuietly(fis);
    }

    return outLength;
  }

  public final DataOutputStream openOutputStream(String fileName)
  {
    DataOutputStream dos = null;
    try {
      // 32768 is Context.MODE_APPEND, so writes go after existing content; null comes back if the
      // file cannot be opened.
      this.outputStream = this.context.openFileOutput(fileName, 32768);
      dos = new DataOutputStream(this.outputStream);
    }
    catch (FileNotFoundException e)
    {
    }return dos;
  }

  public final void closeOutputStream(DataOutputStream dos)
  {
    try
    {
      if (dos != null) {
        dos.flush();
        dos.close();
        // Closes the stream saved by the latest openOutputStream call, which is the one behind dos
        // only if no other was opened since.
        if (this.outputStream != null)
          this.outputStream.close();
      }
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
    }
    catch (IOException localIOException)
    {
    }
  }

  public final void writeBytes(String filename, byte[] data, int size)
  {
    FileOutputStream fileOutputStream = null;
    DataOutputStream dataOutputStream = null;
    try
    {
      // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file; write errors are
      // swallowed.
      fileOutputStream = this.context.openFileOutput(filename, 0);
      dataOutputStream = new DataOutputStream(fileOutputStream);
      dataOutputStream.write(data, 0, size);
      dataOutputStream.flush();
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
    }
    catch (IOException localIOException)
    {
    }
    finally
    {
      closeQuietly(dataOutputStream);
      closeQuietly(fileOutputStream);
    }
  }

  /**
   * Returns false only when reading in fails; a failed write inside writeBytes still returns true.
   * The caller keeps ownership of in, which is read to its end but not closed.
   */
  public final boolean saveStream(InputStream in, String fileName)
  {
    try
    {
      byte[] tmp = new byte[1024];
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      while (true) {
        int len = in.read(tmp);
        if (len == -1) {
          break;
        }
        bos.write(tmp, 0, len);
      }
      bos.close();

      int size = bos.size();
      writeBytes(fileName, bos.toByteArray(), size);

      return true;
    } catch (IOException localIOException) {
    }
    return false;
  }

  public final int getFileSize(String fileName)
  {
    int length = -1;
    FileInputStream inStream = null;
    try {
      inStream = this.context.openFileInput(fileName);
      // available() on a freshly opened file stream serves as the size; -1 and -2 mean the same as
      // in readFile.
      length = inStream.available();
    }
    catch (FileNotFoundException e) {
    	length = -1;
    	return length;
    } catch (IOException e) {
    	length = -2;
    	return length;
    }
    finally {
      closeQuietly(inStream);
    }
    return length;
  }

  public final boolean deleteFile(String fileName)
  {
    return this.context.deleteFile(fileName);
  }
}
