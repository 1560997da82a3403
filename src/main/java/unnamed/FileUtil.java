/*
 * Saves, reads and deletes whole text files as strings. Before writing, saveText makes sure
 * AppConfig2.currentCacheDir exists, and also sessionDirPathB when that is set. writeText writes
 * the same way but creates no directories. Writes encode with the platform default charset through
 * getBytes and overwrite any existing content. Reads join all lines with their line breaks
 * removed.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/***
 * 本类提供文件或者文本(json)的保存及读取功能
 *
 */
public class FileUtil {

    public static boolean saveText(String filename, String str){
        boolean isSucc = false;
        FileOutputStream outStream = null;
        File file = null;

        // Null or empty text writes nothing and returns false, and any existing file is left
        // unchanged.
        if (!TextUtils.isEmpty(str)){
            File file1 = new File(AppConfig2.currentCacheDir);
            // mkdir creates only the last level of the path, so nothing is created if the parent
            // directory is missing.
            if (!file1.exists())
                file1.mkdir();
            if ((AppConfig2.sessionDirPathB != null) && !("".equals(AppConfig2.sessionDirPathB))) {
                file1 = new File(AppConfig2.sessionDirPathB);
                if (!file1.exists())
                    file1.mkdir();
            }
            // The filename is used exactly as given; it is not resolved against the directories
            // prepared above.
            file = new File(filename);

            if (file != null){
                try {
                    // Opening a FileOutputStream on an existing file truncates it before the new
                    // text is written.
                    outStream = new FileOutputStream(file);
                    outStream.write(str.getBytes());
                    isSucc = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    if (outStream != null) {
                        try {
                            outStream.close();
                            // success is reported once the write completes and the stream closes cleanly
                        } catch (IOException e) {
                            // An exception while closing turns the result to false even though the
                            // write itself succeeded.
                            isSucc = false;
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return isSucc;
    }

    public static String readText(String filename){
        String str = null;
        StringBuffer jsonString = new StringBuffer();
        BufferedReader bufReader = null;
        File file = new File(filename);
        // A missing file returns null, while an existing empty file returns "".
        if (!file.exists())
            Log.e("FileUtilImpl", "[getJsonData] file no exists!");
        else{
            try {
                bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String line = "";
                while((line = bufReader.readLine()) != null){
                    // readLine removes line terminators, so a file containing "a\nb" reads back as
                    // "ab".
                    jsonString.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                try {
                    bufReader.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            // After a read error, whatever lines were read so far are still returned rather than
            // null.
            str = jsonString.toString();
        }

        return str;
    }


    /***
     * @param file 要删除的文件名
     */
    public static void deleteFile(String file){
        File newFile = new File(file);
        if (newFile.exists())
            newFile.delete();
    }

    public static boolean writeText(String filename, String str){
        boolean isSucc = false;
        FileOutputStream outStream = null;
        File file = null;

        // Unlike saveText, no directories are created, so the parent directory of filename must
        // already exist for the write to succeed.
        if (!TextUtils.isEmpty(str)){
            file = new File(filename);

            if (file != null){
                try {
                    outStream = new FileOutputStream(file);
                    outStream.write(str.getBytes());
                    isSucc = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    if (outStream != null) {
                        try {
                            outStream.close();
                            // success is reported once the write completes and the stream closes cleanly
                        } catch (IOException e) {
                            isSucc = false;
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return isSucc;
    }
}
