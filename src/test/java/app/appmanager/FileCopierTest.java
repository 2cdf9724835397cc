/*
 * Checks FileCopier's two copies: file to file, and URI to file through the context's content
 * resolver. Sources are temp files filled with a repeating byte pattern, and each result is
 * compared byte for byte with the source.
 */
package app.appmanager;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileCopierTest {

    private File sourceWith(byte[] content) throws Exception {
        File src = File.createTempFile("src", ".apk");
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(content);
        }
        return src;
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            // i * 7 is cast to byte, which wraps it modulo 256, so the content varies along the
            // file and a chunk written at the wrong offset would not match.
            b[i] = (byte) (i * 7);
        }
        return b;
    }

    @Test
    public void copyFileCopiesEveryChunkAndTruncatesTheTarget() throws Exception {
        byte[] content = bytes(2500);
        File dest = File.createTempFile("dest", ".apk");
        // The target starts longer (4000 bytes) than the 2500-byte source, so equality only holds
        // if the copy truncates it.
        Files.write(dest.toPath(), bytes(4000));
        FileCopier.copyFile(sourceWith(content), dest);
        assertArrayEquals(content, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void copyUriToFileReadsThroughTheContentResolver() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] content = bytes(1500);
        File dest = File.createTempFile("dest", ".apk");
        // A file URI lets the content resolver open the temp file directly.
        FileCopier.copyUriToFile(context, Uri.fromFile(sourceWith(content)), dest);
        assertArrayEquals(content, Files.readAllBytes(dest.toPath()));
    }
}
