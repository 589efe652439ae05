/*
 * Tests the file helpers behind the page and service jobs. They cover extension parsing, reading a
 * port from an ini file, building a versioned page folder name, copying and deleting folder trees,
 * and unpacking a zip whose top folder is renamed or kept. Each test works in its own temporary
 * folder.
 */
package com.evbetro.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ZipUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extensionIsTheTextAfterTheLastDotOfTheName() {
        assertEquals("docx", FileUtils.getExtension("a.b/report.v2.docx"));
        // The dot in the folder name dir.d does not count, because only the last path segment is
        // examined.
        assertEquals("", FileUtils.getExtension("dir.d/README"));
        // null gives an empty string rather than an exception.
        assertEquals("", FileUtils.getExtension(null));
    }

    @Test
    public void portIsReadFromTheSettingsFileAndMissingOnesGiveNull() throws Exception {
        File ini = tmp.newFile("Server.ini");
        // The key is written with spaces around the equals sign, which the reader must accept.
        FileUtil.writeString("[Server]\nhost=127.0.0.1\nPort = 18090\n", ini, StandardCharsets.UTF_8);
        assertEquals("18090", FileUtils.getPortFromFileContent(ini.getPath()));

        FileUtil.writeString("[Server]\nhost=127.0.0.1\n", ini, StandardCharsets.UTF_8);
        // A file without the key and a file that does not exist both give null.
        assertNull(FileUtils.getPortFromFileContent(ini.getPath()));
        assertNull(FileUtils.getPortFromFileContent(new File(tmp.getRoot(), "none.ini").getPath()));
    }

    @Test
    public void aFolderTreeIsCopiedIntoTheVersionedPageFolderAndDeleted() throws Exception {
        File source = tmp.newFolder("dist");
        FileUtil.writeString("<html/>", new File(source, "index.html"), StandardCharsets.UTF_8);
        FileUtil.writeString("x", new File(source, "js/app.js"), StandardCharsets.UTF_8);

        // The leading slash of the folder name is dropped and the version is joined with an
        // underscore: user plus /dist plus 3.1 gives user/dist_3.1.
        String dest = FileUtils.createDistName(tmp.getRoot().getPath() + "/user", "/dist", "3.1");
        assertEquals(tmp.getRoot().getPath() + "/user/dist_3.1", dest);
        FileUtils.copyFile(source.getPath(), dest);
        assertEquals("x", FileUtil.readUtf8String(new File(dest, "js/app.js")));
        assertTrue(new File(dest, "index.html").isFile());

        assertTrue(FileUtils.deleteFile(new File(dest)));
        assertFalse(new File(dest).exists());
    }

    @Test
    public void aZipIsUnpackedWithItsTopFolderRenamedOrKept() throws Exception {
        File content = tmp.newFolder("dist");
        FileUtil.writeString("v2", new File(content, "index.html"), StandardCharsets.UTF_8);
        File zip = ZipUtil.zip(content.getPath(), tmp.getRoot().getPath() + "/dist.zip", true);

        File pages = tmp.newFolder("pages");
        FileUtil.writeString("old", new File(pages, "dist_3_2.0/index.html"), StandardCharsets.UTF_8);
        // The zip's top folder dist is written out as dist_3_2.0 instead, overwriting the old
        // index.html without creating a dist folder.
        ZipUtils.decompress(zip, pages, "dist_3_2.0");
        assertEquals("v2", FileUtil.readUtf8String(new File(pages, "dist_3_2.0/index.html")));
        assertFalse(new File(pages, "dist").exists());

        // With null, the top folder keeps its own name.
        ZipUtils.decompress(zip, pages, null);
        assertEquals("v2", FileUtil.readUtf8String(new File(pages, "dist/index.html")));
    }
}
