/*
 * Copies bytes from a File or from a content Uri into a destination File, using the same loop with
 * a 1 KB buffer. Both methods open the destination with FileOutputStream, which creates the file
 * or truncates an existing one. Both close their streams in a finally block, so the streams are
 * closed even when reading or writing throws. IOExceptions propagate to the caller.
 */
package app.appmanager;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {
    /**
     * 复制文件
     *
     * @param src  源文件
     * @param dest 目标路径
     * @throws IOException IO异常
     */
    public static void copyFile(File src, File dest) throws IOException {
        InputStream fis = null;
        OutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dest);
            byte[] fbyte = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the
            // bytes actually read, so a final partial chunk of 300 bytes writes 300, not 1024.
            while ((length = fis.read(fbyte)) > 0) {
                fos.write(fbyte, 0, length);
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * 复制Uri文件到指定路径
     *
     * @param context 上下文
     * @param uri     uri
     * @param dest    目标路径
     * @throws IOException IO异常
     */
    public static void copyUriToFile(Context context, Uri uri, File dest) throws IOException {
        InputStream fis = null;
        OutputStream fos = null;
        try {
            fis = context.getContentResolver().openInputStream(uri);
            fos = new FileOutputStream(dest);
            byte[] fbyte = new byte[1024];
            int length;
            while ((length = fis.read(fbyte)) > 0) {
                fos.write(fbyte, 0, length);
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }
}
