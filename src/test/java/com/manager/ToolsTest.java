/*
 * Runs the Tools helpers against real files in the Robolectric app's folders: the folder getters,
 * file copy and move, content hashing, backup zips written and read back entry by entry, and
 * bitmap resize and write. The private write and read helpers move text as UTF-8, so each
 * assertion compares exact bytes. Each test makes its own files and checks results only through
 * Tools or plain java.io.
 */
package com.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Truncates any earlier content, so a file written twice holds only the second text. It
     * returns the same file so it can be used inside one expression.
     */
    private static File write(File file, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void foldersExistAreStableAndDeletedFoldersComeBack() {
        String cache = Tools.FileManager.getPathDataCache(context);
        assertTrue(new File(cache).isDirectory());
        // A path without a trailing slash can be joined with new File(cache, name), or by
        // appending a separator, without doubling the slash.
        assertFalse(cache.endsWith("/"));
        assertEquals(cache, Tools.FileManager.getPathDataCache(context));
        String[] others = { Tools.FileManager.getPathBackup(context), Tools.FileManager.getPathTheme(context),
                Tools.FileManager.getPathFont(context), Tools.FileManager.getPathWidgetFont(context),
                Tools.FileManager.getPathCacheShortcutIcon(context) };
        for (String dir : others) {
            assertTrue(new File(dir).isDirectory());
            assertFalse(dir.equals(cache));
        }
        // After the folder is removed, the next getter call must create it again, as the last line
        // checks.
        assertTrue(Tools.FileManager.deleteDirectory(cache));
        assertFalse(new File(cache).exists());
        assertTrue(new File(Tools.FileManager.getPathDataCache(context)).isDirectory());
    }

    @Test
    public void fileCopyOverwritesMakesFoldersAndDeletesTheSourceOnlyWhenAsked() throws IOException {
        File dir = new File(Tools.FileManager.getPathDataCache(context));
        File source = write(new File(dir, "source"), "new sound");
        // The old content is longer than the new, so a copy that did not truncate would leave the
        // old tail after the nine bytes of new sound.
        File dest = write(new File(dir, "unlock"), "an older and longer sound");

        assertTrue(Tools.FileManager.fileCopy(source.getPath(), dest.getPath(), false));
        assertEquals("new sound", read(dest));
        assertTrue(source.exists());

        // Folders a and b do not exist yet, so fileCopy has to create them; the true flag then
        // removes the source.
        File nested = new File(dir, "a/b/copy");
        assertTrue(Tools.FileManager.fileCopy(source.getPath(), nested.getPath(), true));
        assertEquals("new sound", read(nested));
        assertFalse(source.exists());

        // The source was moved away above, so this copy has nothing to read: it returns false and
        // the destination keeps its text.
        assertFalse(Tools.FileManager.fileCopy(source.getPath(), dest.getPath(), false));
        assertEquals("new sound", read(dest));
    }

    @Test
    public void hashNamesAFileByItsContentInHex() throws Exception {
        File dir = new File(Tools.FileManager.getPathFont(context));
        File a = write(new File(dir, "a.ttf"), "abc");
        File b = write(new File(dir, "b.ttf"), "abc");
        String hash = Tools.FileManager.HashUtil.calculateHash(MessageDigest.getInstance("MD5"), a.getPath());
        // The MD5 of the three bytes abc, written as 32 lowercase hex digits. b.ttf has the same
        // bytes under another name and gets the same hash.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", hash);
        assertEquals(hash, Tools.FileManager.HashUtil.calculateHash(MessageDigest.getInstance("MD5"), b.getPath()));
    }

    @Test
    public void aBackupZipReadsBackEntryByEntryAndSkipsMissingFiles() throws IOException {
        File dir = new File(Tools.FileManager.getPathBackup(context));
        File db = write(new File(dir, "lockscreen.db"), "settings");
        File skin = write(new File(dir, "jb.png"), "skin");
        Bitmap screen = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.RED);
        File screenFile = new File(dir, "backup_screen");
        assertTrue(Tools.BitmapManager.writeBitmapImage(screen, screenFile.getPath(), 100, Bitmap.CompressFormat.PNG));

        File zip = new File(dir, "test.cmlbackup");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        Tools.ZipFileManager.zipEntry(db, out);
        // No such file exists, and zipEntry writes nothing for it. That is why only three entries
        // are read back below from four calls.
        Tools.ZipFileManager.zipEntry(new File(dir, "missing"), out);
        // Stored under the given entry name rather than the file's own, and restored under that
        // name further down.
        Tools.ZipFileManager.zipEntry(skin, "emeht_jb.png", out);
        Tools.ZipFileManager.zipEntry(screenFile, out);
        out.close();

        assertTrue(Tools.ZipFileManager.isEntryExists(zip, "backup_screen"));
        assertFalse(Tools.ZipFileManager.isEntryExists(zip, "missing"));
        // A zip file that does not exist answers false instead of throwing.
        assertFalse(Tools.ZipFileManager.isEntryExists(new File(dir, "no.zip"), "backup_screen"));
        Bitmap back = Tools.ZipFileManager.getBtimapFromZip(zip, "backup_screen");
        assertNotNull(back);
        assertEquals(4, back.getWidth());
        assertEquals(Color.RED, back.getPixel(1, 1));
        assertNull(Tools.ZipFileManager.getBtimapFromZip(zip, "missing"));

        File restore = new File(dir, "restore");
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        ZipEntry entry;
        int count = 0;
        // The restore folder is never created beforehand, so unzipEntry must create each file's
        // parent for the reads below to pass.
        while ((entry = in.getNextEntry()) != null) {
            Tools.ZipFileManager.unzipEntry(in, new File(restore, entry.getName()));
            count++;
        }
        in.close();
        assertEquals(3, count);
        assertEquals("settings", read(new File(restore, "lockscreen.db")));
        assertEquals("skin", read(new File(restore, "emeht_jb.png")));
    }

    @Test
    public void resizeKeepsTheAspectInsideTheBoxAndLeavesTheSource() throws Exception {
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // Scaling by the smaller ratio keeps the aspect: min(100/400, 100/200) = 0.25, so 400x200
        // becomes 100x50.
        Bitmap small = Tools.BitmapManager.resizeBitmapImage(source, 100, 100);
        assertArrayEquals(new int[] { 100, 50 }, new int[] { small.getWidth(), small.getHeight() });
        assertEquals(400, source.getWidth());
        assertFalse(source.isRecycled());
        // The folder does not exist, so the write reports false instead of throwing.
        assertFalse(Tools.BitmapManager.writeBitmapImage(source, "/no/such/dir/x.png", 100, Bitmap.CompressFormat.PNG));
    }
}
