/*
 * Exercises the page update jobs of YcloudProfessionClient and the version rules of
 * VirtaulService, with one client shared by all tests. start installs pages and initialises the
 * client, pagePackage builds zips in the folder CloudStub serves, and each test points
 * UserConfig's dist folder at its own temporary folder. checkHomeDist copies the installed pages
 * into a folder named after officeVer, and checkUpdate downloads a newer package of the same major
 * version into tempUpdate beside that folder. updateVersion then unpacks it into a new versioned
 * folder, or discards it when its size or format is wrong.
 */
package com.evbetro.service;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ZipUtil;
import com.evbetro.model.vo.UserConfig;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;

/**
 * The page update jobs, in temporary folders: the installed pages under install/dist/dist, the
 * user's page folders named dist, and the cloud stand-in serving packages from a folder.
 */
public class UpdateJobsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static CloudStub cloud;

    static YcloudProfessionClient client;

    static File packages;

    @BeforeClass
    public static void start() throws Exception {
        File install = tmp.newFolder("install");
        // These are the pages that checkHomeDist copies into a user's dist folder.
        FileUtil.writeUtf8String("installed pages", new File(install, "dist/dist/index.html"));
        packages = tmp.newFolder("packages");
        cloud = new CloudStub("stubs/example-data.json", packages.getPath());
        // This folder goes unused here, because each test sets its own dist folder through
        // UserConfig.
        YcloudProfessionClient.init(cloud.config(install, tmp.newFolder("unused")));
        client = YcloudProfessionClient.getInstance();
    }

    @AfterClass
    public static void stop() {
        cloud.stop();
    }

    /** A page package as the cloud serves it: a zip whose top folder is dist. */
    static void pagePackage(String name, String content) {
        File pages = new File(tmp.getRoot(), "build-" + name + "/dist");
        FileUtil.writeUtf8String(content, new File(pages, "index.html"));
        // The last argument keeps the folder itself in the zip, so every entry starts with dist/.
        ZipUtil.zip(pages.getPath(), new File(packages, name).getPath(), true);
    }

    @Test
    public void checkHomeDist() throws Exception {
        File dist = tmp.newFolder("home", "dist");
        UserConfig.setDistInstallFolder(dist.getPath());
        // false means the copy is not yet in place; the copy completes in the background, so the
        // test waits for the file.
        assertFalse(client.checkHomeDist());
        // The name dist_3.0 comes from officeVer, which is 3.0 unless a test changes it.
        ServiceLifecycleTest.await("the installed pages are copied", () -> new File(dist, "dist_3.0/index.html").isFile());

        assertTrue("the page version matches officeVer", client.checkHomeDist());

        UserConfig.setOfficeVer("4.0");
        try {
            assertFalse(client.checkHomeDist());
            ServiceLifecycleTest.await("copied again for the new officeVer",
                    () -> new File(dist, "dist_4.0/index.html").isFile() && !new File(dist, "dist_3.0").exists());
        } finally {
            // officeVer is static state shared with the other tests, so it is restored even when
            // an assertion fails.
            UserConfig.setOfficeVer("3.0");
        }
    }

    @Test
    public void checkUpdateAndUpdateVersion() throws Exception {
        File dist = tmp.newFolder("update", "dist");
        FileUtil.writeUtf8String("3.0 pages", new File(dist, "dist_3.0/index.html"));
        UserConfig.setDistInstallFolder(dist.getPath());
        File temp = new File(dist.getParentFile(), "tempUpdate");

        pagePackage("dist_4.0.zip", "another major version");
        // 4.0 has a different major number from officeVer 3.0, so nothing is downloaded.
        assertFalse("nothing newer of major 3", client.checkUpdate());
        assertEquals(0, temp.list().length);

        pagePackage("dist_3.1.zip", "3.1 pages");
        assertTrue(client.checkUpdate());
        long size = new File(packages, "dist_3.1.zip").length();
        assertEquals(Arrays.asList("dist_3.1_3.1_" + size + ".zip"), Arrays.asList(temp.list()));

        assertTrue(client.updateVersion().isSuccess());
        assertEquals(0, temp.list().length);
        String home = client.getLocalPagePath(1);
        // The new folder keeps the installed version and appends the page version: dist_3.0 plus
        // 3.1 gives dist_3.0_3.1.
        assertEquals(new File(dist, "dist_3.0_3.1/index.html").getPath(), home);
        assertEquals("3.1 pages", FileUtil.readUtf8String(home));

        // The name claims 999999 bytes but the file holds nine, so the size check rejects it; the
        // file is deleted and the current pages stay.
        FileUtil.writeUtf8String("cut short", new File(temp, "dist_3.2_3.2_999999.zip"));
        assertFalse("a package smaller than its name says is refused", client.updateVersion().isSuccess());
        assertEquals(0, temp.list().length);
        assertEquals(home, client.getLocalPagePath(1));

        // The file is larger than the 5 bytes its name gives, so it passes the size check and
        // fails only when unpacked.
        FileUtil.writeUtf8String("not a zip archive", new File(temp, "dist_3.2_3.2_5.zip"));
        assertFalse("a package that does not unpack is refused", client.updateVersion().isSuccess());
        assertEquals(0, temp.list().length);
        assertEquals(home, client.getLocalPagePath(1));

        pagePackage("dist_3.2.zip", "3.2 pages");
        assertTrue(client.checkUpdate());
        pagePackage("dist_3.3.zip", "3.3 pages");
        assertTrue(client.checkUpdate());
        long newest = new File(packages, "dist_3.3.zip").length();
        assertEquals("the pending package's version is read from its name, and the newer one replaces it",
                Arrays.asList("dist_3.3_3.3_" + newest + ".zip"), Arrays.asList(temp.list()));
    }

    @Test
    public void versionRules() throws Exception {
        VirtaulService versions = VirtaulService.getInstance();
        // The version is the text after the last underscore with any extension dropped.
        assertEquals("3.1", versions.getVer("dist_3.0_3.1"));
        assertEquals("2.5", versions.getVer("UCloudService-full_2.5.exe"));
        assertEquals("no version gives the initial one", "0", versions.getVer("dist.zip"));

        // Versions match when their major parts agree: 3.0 and 3.9.1 share 3, while 4.0 does not,
        // and an empty officeVer never matches.
        assertTrue(versions.checkOfficeVerAndPageVer("3.0", "3.9.1"));
        assertFalse(versions.checkOfficeVerAndPageVer("3.0", "4.0"));
        assertFalse(versions.checkOfficeVerAndPageVer("", "3.0"));

        File pages = tmp.newFolder("rules");
        for (String name : new String[]{"dist_3.0_3.2", "dist_3.0", "dist_3.0_3.10"}) {
            assertTrue(new File(pages, name).mkdir());
        }
        // Versions compare numerically, so 3.10 is newer than 3.2, and the bare dist_3.0 (version
        // 3.0) is the oldest and is removed.
        versions.clearPageVer(pages.getPath());
        assertEquals("the oldest of three goes", Arrays.asList("dist_3.0_3.10", "dist_3.0_3.2"),
                Arrays.asList(pages.list()).stream().sorted().collect(java.util.stream.Collectors.toList()));
        versions.clearPageVer(pages.getPath());
        assertEquals("two are kept", 2, pages.list().length);
    }
}
