/*
 * Checks that updateVersion replaces the running service with a packaged build. The stub service
 * script is copied into a temporary install folder, and a zip holding that script with its version
 * text changed to 1.1.0 is placed where CloudStub serves packages. downLoadVersion fetches the zip
 * into tempUpdate, updateVersion must empty that folder, and the restarted service must report the
 * new version.
 */
package com.evbetro.service;

import cn.hutool.core.io.FileUtil;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

/**
 * A resident-service package applied by updateVersion, on a copy of stubs/ in a temporary folder:
 * the service is stopped, its folder replaced from the package, and started again.
 */
public class ServiceUpdateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    CloudStub cloud;

    @After
    public void stop() {
        YcloudProfessionClient.closeC();
        if (cloud != null) {
            cloud.stop();
        }
    }

    @Test
    public void servicePackageReplacesTheRunningService() throws Exception {
        File install = tmp.newFolder("install");
        File service = new File(install, "UCloudService-full/YozoUCloudServicePro");
        // The script is copied so the update can overwrite it without touching stubs/.
        FileUtil.copy(new File("stubs/UCloudService-full/YozoUCloudServicePro"), service, false);
        assertTrue(service.setExecutable(true));

        File packages = tmp.newFolder("packages");
        File zip = new File(packages, "UCloudService-full_1.1.0.zip");
        try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(zip)) {
            ZipArchiveEntry entry = new ZipArchiveEntry("UCloudService-full/YozoUCloudServicePro");
            // Octal 0100755 marks a regular file with rwxr-xr-x permissions, so the unpacked
            // service stays executable.
            entry.setUnixMode(0100755);
            out.putArchiveEntry(entry);
            // Only the version text changes, so the replaced service answers getSoftwareVer with
            // 1.1.0.
            out.write(FileUtil.readUtf8String(service).replace("VERSION = \"1.0.0\"", "VERSION = \"1.1.0\"").getBytes(StandardCharsets.UTF_8));
            out.closeArchiveEntry();
        }

        cloud = new CloudStub("stubs/example-data.json", packages.getPath());
        File dist = tmp.newFolder("dist");
        YcloudProfessionClient.init(cloud.config(install, dist));
        YcloudProfessionClient client = YcloudProfessionClient.getInstance();
        assertEquals("1.0.0", client.getSoftwareVer().getData());

        File temp = new File(tmp.getRoot(), "tempUpdate");
        // The target name carries the folder, the version and the zip's byte length, which the
        // update compares against the file on disk.
        VirtaulService.getInstance().downLoadVersion(temp + "/UCloudService-full_1.1.0_" + zip.length() + ".zip", "1", "1.1.0");
        assertTrue(client.updateVersion().isSuccess());
        assertEquals(0, temp.list().length);
        assertEquals("the service runs again from the new folder", "1.1.0", client.getSoftwareVer().getData());
        assertTrue(YcloudProfessionClient.checkProcess("YozoUCloudServicePro"));
    }
}
