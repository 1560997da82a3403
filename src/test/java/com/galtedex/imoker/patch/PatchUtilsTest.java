/*
 * Checks incremental package rebuilding. A bsdiff patch is made with jbsdiff from two short byte
 * strings, and PatchUtils.patch applies it to the old file. The rebuilt file must equal the new
 * bytes and the call must return 0. A patch file overwritten with plain text must make the same
 * call return 1.
 */
package com.galtedex.imoker.patch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import io.sigpipe.jbsdiff.Diff;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An incremental upgrade rebuilds the new package from the old one and a bsdiff patch. */
@RunWith(RobolectricTestRunner.class)
public class PatchUtilsTest {

    @Test
    public void patchRebuildsNewPackageAndRejectsBadPatch() throws Exception {
        byte[] oldBytes = "old package: classes, resources, version 1.2".getBytes(StandardCharsets.UTF_8);
        byte[] newBytes = "new package: classes, more resources, version 1.3".getBytes(StandardCharsets.UTF_8);
        File dir = Files.createTempDirectory("patch").toFile();
        File oldApk = new File(dir, "old.apk");
        File patch = new File(dir, "imok.patch");
        Files.write(oldApk.toPath(), oldBytes);
        try (OutputStream out = new FileOutputStream(patch)) {
            // The patch is generated at run time from the two arrays, so the test stores no binary
            // fixture, and editing either string keeps patch and expectation consistent.
            Diff.diff(oldBytes, newBytes, out);
        }

        File newApk = new File(dir, "new.apk");
        assertEquals(0, PatchUtils.patch(oldApk.getPath(), newApk.getPath(), patch.getPath()));
        assertArrayEquals(newBytes, Files.readAllBytes(newApk.toPath()));

        // Only the patch is spoiled; the old file stays valid and the output goes to bad.apk, so
        // the return of 1 can come only from the unreadable patch.
        Files.write(patch.toPath(), "not a patch".getBytes(StandardCharsets.UTF_8));
        assertEquals(1, PatchUtils.patch(oldApk.getPath(), new File(dir, "bad.apk").getPath(), patch.getPath()));
    }
}
