/*
 * Downloads one file named by its owner FileDownloader in an AsyncTask: the constructor resolves
 * the remote URL and a local path inside the app's files directory, doInBackground streams the
 * response to disk through downloadFile and copyStream, and onPostExecute acts on the result on
 * the UI thread. The success flag starts true and each failing step clears it; onPostExecute reads
 * it to choose between recording the file and deleting a partial one. After a success it starts
 * the first remaining pending download, so finished tasks chain through the queue one file at a
 * time.
 */
package com.galrero.mhdxh.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import com.galrero.market.tools.FileStorage;
import com.galrero.market.tools.IniFile;

import org.apache.http.util.EncodingUtils;

public final class DownloadTask extends AsyncTask
{
    private URL   url;
    /**
     * Stays null when the URL is malformed or the path falls outside the files directory;
     * downloadFile then fails at once.
     */
    private File  localFile;
    /**
     * Set true only in the constructor and cleared by every failing step; nothing sets it back to
     * true.
     */
    private boolean success;
    private String localPath;
    private DownloadOutputStream output;
    final FileDownloader owner;

    public DownloadTask(FileDownloader owner, String url, String fileName)
    {
        super();
        this.owner = owner;
        Context context = owner.app.getApplicationContext();
        String filesDir = context.getFilesDir().getPath();
        // The download list is fetched into a temporary file, so the existing downloadList.ini is
        // not overwritten by this stream.
        if (owner.currentFile.equalsIgnoreCase("downloadList.ini"))
        {
            localPath = String.format("%s/%s", filesDir, "downloadListTemp.ini");
        }
        else
        {
            localPath = String.format("%s/%s", filesDir, fileName);
        }
       
        // The name is appended with no separator, so url must end in one: base "dir/" plus "a.zip"
        // gives "dir/a.zip".
        String filePath = String.format("%s%s", url, fileName);

        try
        {
            this.url = new URL(filePath);
            File file = new File(localPath);
            // A name like "../x" resolves outside filesDir, so localFile is left null and the
            // download fails rather than writing elsewhere.
            if (isWithinDirectory(new File(filesDir), file))
            {
                this.localFile = file;
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }

        this.success = true;
    }
    
    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test; any IOException counts as outside.
     */
    private static boolean isWithinDirectory(File baseDir, File file)
    {
        try
        {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator stops a sibling such as "/files2/a" from matching the base
            // "/files".
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }
    
    @Override
    protected final void onPreExecute()
    {

    }
    
    @Override
    protected final void onProgressUpdate(Object[] progress)
    {

    }
    
    /**
     * Copies in 8 KiB chunks until end of stream and returns the byte count; on an IOException it
     * clears success and returns the partial count. Closing both buffered wrappers in finally also
     * closes in and out.
     */
    private int copyStream(InputStream in, OutputStream out)
    {
        int totalLength = 0;
        byte[] buffer = new byte[8 * 1024];
        BufferedInputStream bufferedInput = new BufferedInputStream(in, 8 * 1024);
        BufferedOutputStream bufferedOutput = new BufferedOutputStream(out, 8 * 1024);
        
        try
        {
            int bytesRead;
            
            while ((bytesRead = bufferedInput.read(buffer, 0, 8 * 1024)) != -1)
            {
                bufferedOutput.write(buffer, 0, bytesRead);
                totalLength += bytesRead;
            }
            // Pushes the last partial chunk to the file before the streams are closed.
            bufferedOutput.flush();
        }
        catch (IOException e)
        {
            success = false;
            e.printStackTrace();
        }
        finally
        {
            try
            {
                bufferedOutput.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            
            try
            {
                bufferedInput.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return totalLength;
    }
    
    private long downloadFile()
    {
        int bytesCopied = 0;
        
        if (localFile == null)
        {
            success = false;
            return bytesCopied;
        }
        
        try
        {
            URLConnection conn = url.openConnection();
            // Caches are turned off so each request fetches the content again.
            conn.setUseCaches(false);
            int length = conn.getContentLength();
            // An unknown (-1) or zero content length fails here, before the local file is opened.
            if(length <= 0)
            {
                success = false;
                return 0;
            }
            
            InputStream inputStream = null;
            // A local file already as long as the remote one is deleted first; the stream opened
            // below creates the file afresh.
            if(localFile.exists())
            {
                if(length == localFile.length())
                {
                    localFile.delete();
                }
            }
            
            output = new DownloadOutputStream(this,  localFile);
            // Reports 0 of length bytes; onProgressUpdate here ignores it.
            this.publishProgress(new Integer[] {0, length}); // kick-off

            inputStream = conn.getInputStream();
             
            bytesCopied = copyStream(inputStream, output);
    
            // A body shorter or longer than the declared length counts as a failure, which makes
            // onPostExecute delete the file.
            if (bytesCopied != length && length != -1)
            {
                success = false;
            }
            output.close();
        }
        catch (IOException e)
        {
            success = false;
            FileStorage.closeQuietly(output);
            e.printStackTrace();
        }
        
        return bytesCopied;
    }
    
    /**
     * Runs on the background thread; any exception escaping downloadFile becomes a failed result
     * of 0 instead of ending the task.
     */
    protected final Object doInBackground(Object[] arg0)
    {
        Long result;
        try
        {
            result = downloadFile();
        }
        catch (Exception e)
        {
            success = false;
            result = 0L;
        }
        return result;
    }
    
    /**
     * Runs on the UI thread with the byte count, which it does not use; a cancelled task does
     * nothing, not even deleting its file.
     */
    protected final void onPostExecute(Object result)
    {
        Message msg;
        if (!isCancelled())
        { 
            if(success)
            {
                // The version file is parsed into the app's softVersion and softPath from section
                // base, keys ver and path, each defaulting to an empty string.
                if(owner.currentFile.equalsIgnoreCase("softversion.ini"))
                {
                    IniFile iniFile = new IniFile();
                    Context context = owner.app.getApplicationContext();
                    iniFile.load(context, "softversion.ini");
                    String bVerValue = iniFile.getValue("base", "ver", "");
                    String bPathValue = iniFile.getValue("base", "path", "");
                    owner.app.softVersion = bVerValue;
                    owner.app.softPath = bPathValue;
                }
                else if(!owner.currentFile.equalsIgnoreCase("downloadList.ini"))
                {
                    // Record the downloaded file and its version in downloadList.ini
                    for (int i = 0; i < owner.pendingFiles.size(); i++)
                    {
                        // Names are matched case-sensitively here, unlike the case-insensitive
                        // checks elsewhere; only the first matching entry is handled.
                        String fileName = owner.pendingFiles.get(i).fileName;
                        if (owner.currentFile.equals(fileName))
                        {
                            int fileIndex = owner.pendingFiles.get(i).index;
                            String fileVersion = owner.pendingFiles.get(i).fileVersion;
                            // An entry index of 3 gives the keys file3 and version3 in section
                            // files.
                            String fileKey = String.format("file%d", fileIndex);
                            IniFile iniFile = new IniFile();
                            Context context = owner.app.getApplicationContext();
                            iniFile.load(context, "downloadList.ini");
                            iniFile.setValue("files", fileKey, fileName);
                            
                            String versionKey = String.format("version%d", fileIndex);
                            iniFile.setValue("files", versionKey, fileVersion);
                            
                            try
                            {
                                // Rewrites the file through the name the IniFile holds;
                                // MODE_PRIVATE replaces its whole content with the lines built
                                // below.
                                FileOutputStream fileOutputStream = iniFile.context.openFileOutput(iniFile.fileName, Context.MODE_PRIVATE);
                                DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream);
                                int iIndex = 0;
                                String strLine = "";
                                
                                // Rebuilds the text from the IniFile's flat content string,
                                // advancing iIndex through it one entry at a time.
                                for (int iRow = 0; iRow < iniFile.entryCount; iRow++)
                                {
                                    // Each length packs the character count above bit 0 and a flag
                                    // in bit 0: 11 gives 5 characters with the flag set, so
                                    // content "files" is written as "[files]".
                                    int iElementSize = iniFile.entryLengths[iRow] >> 1;
                                    boolean bIsComment = (iniFile.entryLengths[iRow] & 0x1) != 0;
                                    String strCurr = iniFile.content.substring(iIndex, iIndex + iElementSize);
                                    if (bIsComment)
                                    {
                                        String strTemp = "[" + strCurr + "]";
                                        strLine += strTemp;
                                    }
                                    else
                                    {
                                        strLine += strCurr;
                                    }
                                    // Every entry, the last included, ends with CRLF.
                                    strLine += "\r\n";
                                    iIndex += iElementSize;
                                }
                                
                                byte[] bytes = EncodingUtils.getBytes(strLine, "UTF-8");
                                dataOutputStream.write(bytes);
                                dataOutputStream.flush();
                                dataOutputStream.close();
                                fileOutputStream.close();
                            }
                            catch (FileNotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            
                            // Removing inside the loop is fine because the loop breaks right
                            // after.
                            owner.pendingFiles.remove(i);
                            break;
                        }
                    }
                }
                else
                {
                   // The list download records nothing about itself; the owner reloads the list
                   // instead.
                   owner.loadDownloadList();
                }
                
                // Continue with the next pending file
                if (owner.pendingFiles.size() > 0)
                {
                    // Index 0 is the next file to fetch; an empty list ends the chain of tasks.
                    String fileName = owner.pendingFiles.get(0).fileName;
                    owner.startDownload(fileName);
                }
            }
            else
            {
                if(owner.currentFile.equalsIgnoreCase("softversion.ini"))
                {
                    // A failed version check leaves softVersion as "0".
                    owner.app.softVersion = "0";
                }
                
                // Remove the incomplete file
                if (localFile != null && localFile.exists())
                {
                    // localFile is null when the path was rejected, so there is nothing to delete
                    // in that case.
                    localFile.delete();
                }
            }
            
            // The handler is notified for the version file on success and failure alike, with arg1
            // 204 and arg2 0.
            if (owner.currentFile.equalsIgnoreCase("softversion.ini"))
            {
                msg = owner.handler.obtainMessage(owner.messageWhat, 204, 0, owner.messageObj);
                owner.handler.sendMessage(msg);
            }
        }
    }
}
