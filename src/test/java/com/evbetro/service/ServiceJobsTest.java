/*
 * Tests client jobs that pass through the resident service, against a local cloud server loaded
 * with the example data. Setup initialises the client, logs in, sets a cache folder and sends the
 * login message, then polls until VirtualDiskClient reports a connection. All tests share that one
 * logged-in client, the cache folder and the server, and each test makes its own folders and
 * files. Helpers upload over HTTP, create folders by form post and list the names in a cloud
 * folder. openingLocally and replySplitAcrossReads change shared state and put it back before they
 * end.
 */
package com.evbetro.service;

import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import com.evbetro.common.ApiPathConsts;
import com.evbetro.common.BaseConsts;
import com.evbetro.common.IResult;
import com.evbetro.model.dto.FileListByPageNextConditionDTO;
import com.evbetro.model.dto.FileListByPageNumConditionDTO;
import com.evbetro.model.vo.FileInfoForList;
import com.evbetro.model.vo.LocalFileMapping;
import com.evbetro.model.vo.UploadFileInfo;
import com.evbetro.model.vo.UserConfig;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

/**
 * The jobs that go through the resident service, with the stand-in that init launches from
 * stubs/UCloudService-full and the cloud stand-in behind it.
 */
public class ServiceJobsTest {

    /**
     * As a class rule, the temporary folder lives until every test has finished, so the pages and
     * cache folders made in start remain usable throughout.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static CloudStub cloud;

    static YcloudProfessionClient client;

    static File cache;

    @BeforeClass
    public static void start() throws Exception {
        cloud = new CloudStub("stubs/example-data.json", null);
        // The install path is the absolute stubs folder, under which init launches the service.
        // Pages go to a fresh temporary folder.
        YcloudProfessionClient.init(cloud.config(new File("stubs").getAbsoluteFile(), tmp.newFolder("pages")));
        client = YcloudProfessionClient.getInstance();
        cache = tmp.newFolder("cache");
        // Login comes first so later calls carry the user's tokens. The login message for user
        // 1002 is what gets those tokens to the service, and the await below waits for that.
        assertTrue(client.login("bob", "bob-pw").isSuccess());
        client.setCacheFolder(null, null, cache.getPath());
        client.sendLoginMsg(null, null, "1002");
        ServiceLifecycleTest.await("the tokens reached the service", () -> VirtualDiskClient.ifConnected);
    }

    @AfterClass
    public static void stop() {
        // The client is closed before the server it talks to is stopped.
        YcloudProfessionClient.closeC();
        cloud.stop();
    }

    /**
     * Uploads straight through the file operation service, bypassing the resident service, and
     * returns the new file id read from the result data.
     */
    static long overHttp(String folderId, String name, String content) {
        IResult result = YcloudProfessionClient.fileOperateService.upload(null, folderId, name, content.getBytes(StandardCharsets.UTF_8));
        return ((UploadFileInfo) result.getData()).getFileId();
    }

    /**
     * The new folder's id is read from the fileId key of the JSON reply. A roaming folder is
     * requested by sending roaming=1.
     */
    static String folder(String parentId, String name, boolean roaming) {
        Map<String, Object> form = new HashMap<>();
        form.put("parentId", parentId);
        form.put("fileName", name);
        if (roaming) {
            form.put("roaming", "1");
        }
        return JSONUtil.parseObj(HttpComponent.formPost(ApiPathConsts.createFolder, form, null, null, null).getData()).getStr("fileId");
    }

    static List<String> cloudNames(String folderId) {
        return client.getFileList(folderId, 0, 50).getData().stream().map(FileInfoForList::getName).collect(Collectors.toList());
    }

    @Test
    public void settingUp() {
        // An empty user id is answered with code 1.
        assertEquals(1, client.sendLoginMsg(null, null, "").getCode());
        assertTrue(client.setDomain(null, null, cloud.url).isSuccess());
        // The cloud folder for user 1002 is the cache folder set in start plus the user id, and it
        // must already exist as a directory.
        File userRoot = new File(client.getCloudFolder(null, null, "1002").getData());
        assertEquals(new File(cache, "1002"), userRoot);
        assertTrue(userRoot.isDirectory());
        assertTrue(client.setDialogStatus(null, null, true).isSuccess());
        assertEquals("1.0.0", client.getSoftwareVer().getData());
        assertFalse(client.getLocalDeviceName().isEmpty());
        assertTrue(client.checkLocalNetwork().getData());

        // Opening a file uploaded over HTTP fetches it into the user's cache root.
        String opened = client.getFilePathByFileId(null, null, overHttp("0", "cached.txt", "c") + "", false).getData();
        assertTrue(opened.startsWith(userRoot.getPath()));
        // Clearing the cache deletes the whole user folder and leaves no local mappings for that
        // user.
        assertTrue(client.clearCacheFile("1002").isSuccess());
        assertFalse(userRoot.exists());
        assertTrue(client.getLocalFileMappings("1002").getData().isEmpty());
    }

    @Test
    public void openingLocally() {
        String id = overHttp("0", "plan-local.docx", "the plan") + "";
        // An empty file id gets code 1 instead of a path.
        assertEquals(1, client.getFilePathByFileId(null, null, "", false).getCode());
        File local = new File(client.getFilePathByFileId(null, null, id, false).getData());
        assertEquals("the plan", FileUtil.readUtf8String(local));
        // Asking by a path that is already mapped returns that same path.
        assertEquals(local.getPath(), client.getFilePathByPath(null, null, local.getPath(), false).getData());
        assertTrue(local.delete());
        // The mapping outlives the deleted copy, so the path lookup downloads the file again to
        // the same place.
        assertEquals("a mapped file is fetched again", local.getPath(), client.getFilePathByPath(null, null, local.getPath(), false).getData());
        assertEquals("the plan", FileUtil.readUtf8String(local));

        List<LocalFileMapping> mappings = client.getLocalFileMappings(null).getData();
        // The mapping's numeric file id is turned into a string to compare it with the uploaded
        // id.
        assertTrue(mappings.stream().anyMatch(m -> (m.getFileId() + "").equals(id) && new File(m.getLocalPath()).equals(local)));
        assertEquals(id, client.getFileIdByAbsolutePath(null, null, local.getPath()).getData());
        // A file uploaded to folder 0 has roaming mark 0.
        assertEquals(Integer.valueOf(0), JSONUtil.parseObj(client.getIsRoamByPath(local.getPath()).getData()).getInt("rootRoamingMark"));

        // These task calls succeed even with no download running.
        assertTrue(client.cancelDownload("1002", id).isSuccess());
        assertFalse(client.hasDownloadTask("1002").getData());
        assertTrue(client.stopDownloadTasks("1002").isSuccess());
        assertFalse(client.checkCTask("no-such-task"));

        // The tokens are saved so that updateUserInfo can restore the user. Without that, later
        // tests on the shared client would run with no user info.
        String access = client.getCurrentUserInfo().getAccess_token(), refresh = client.getCurrentUserInfo().getRefresh_token();
        client.clearUserInfo();
        assertEquals("未获取到登录信息", client.getFilePathByFileId(null, null, id, false).getMessage());
        client.updateUserInfo(access, refresh);
    }

    @Test
    public void uploadingThroughService() throws Exception {
        String inbox = folder("0", "from-desktop", false);
        File desktop = tmp.newFolder("desktop");
        File report = new File(desktop, "report.txt");
        FileUtil.writeUtf8String("first draft", report);
        // Uploading with a local path and its base folder records the local path, so the new id
        // can then be looked up by that path.
        JSONObject uploaded = JSONUtil.parseObj(client.uploadWin(null, null, inbox, report.getPath(), desktop.getPath(), null).getData());
        assertEquals("report.txt", uploaded.getStr("name"));
        String id = uploaded.getStr("fileId");
        assertEquals(id, client.getFileIdByAbsolutePath(null, null, report.getPath()).getData());

        FileUtil.writeUtf8String("second draft", report);
        // With null paths and the existing id, the changed file goes up again as a second version
        // of the same file.
        assertTrue(client.uploadWin(null, null, inbox, null, null, id).isSuccess());
        assertEquals(2, client.getAllVersion(id).getData().size());

        File chosen = new File(desktop, "chosen.txt");
        FileUtil.writeUtf8String("chosen", chosen);
        // The base folder here ends in a slash, and the upload still succeeds.
        assertTrue(client.uploadWinToCloudFolder(null, null, inbox, chosen.getPath(), desktop.getPath() + "/", null).isSuccess());

        // With the connection flag cleared, the next upload has to wait. The interrupt flag cuts
        // that wait short. The flag is set again before the second upload, so both queued uploads
        // can go out.
        VirtualDiskClient.ifConnected = false;
        Thread.currentThread().interrupt();
        client.upload(null, inbox, "queued.txt", "queued".getBytes(StandardCharsets.UTF_8)); // interrupted while waiting: left queued
        VirtualDiskClient.ifConnected = true;
        assertTrue(client.upload(null, inbox, "async.txt", "async".getBytes(StandardCharsets.UTF_8)).isSuccess());
        // The queued uploads finish asynchronously, so the test polls the cloud listing rather
        // than checking once.
        ServiceLifecycleTest.await("the queued uploads land under their own names",
                () -> cloudNames(inbox).containsAll(java.util.Arrays.asList("async.txt", "queued.txt")));
        assertTrue(cloudNames(inbox).containsAll(java.util.Arrays.asList("report.txt", "chosen.txt")));

        // Once the uploads are done, report.txt is no longer uploading, and cancelling it still
        // succeeds.
        assertFalse(client.isFileUploading(report.getPath()).getData());
        assertTrue(client.cancelUpload(report.getPath()).isSuccess());
        assertTrue(client.cancelAllTask("1002").isSuccess());

        // A colon in the file name is rejected with the client's file-name error message.
        assertEquals("文件名异常!", client.uploadWin(null, null, inbox, desktop.getPath() + "/a:b.txt", desktop.getPath(), null).getMessage());
        File huge = new File(desktop, "huge.bin");
        // setLength extends the file to one byte past maxUploadFileLength without writing its
        // contents.
        try (RandomAccessFile sparse = new RandomAccessFile(huge, "rw")) {
            sparse.setLength(BaseConsts.maxUploadFileLength + 1);
        }
        // Both upload paths answer code 151 for a file over the limit.
        assertEquals(151, client.uploadWin(null, null, inbox, huge.getPath(), desktop.getPath(), null).getCode());
        assertEquals(151, client.uploadWinToCloudFolder(null, null, inbox, huge.getPath(), desktop.getPath(), null).getCode());
    }

    @Test
    public void replySplitAcrossReads() throws Exception {
        // A one-connection local server takes the service's place, so the test controls how the
        // reply bytes arrive.
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The port is changed before the current socket is closed, so VirtualDiskClient
            // reconnects to this server, and accept returns that connection.
            VirtualDiskClient.port = peer.getLocalPort();
            VirtualDiskClient.socket.close();
            try (Socket service = peer.accept()) {
                byte[] body = "{\"action\":122,\"taskId\":\"split\",\"data\":\"{}\"}".getBytes(StandardCharsets.UTF_8);
                // The header holds the body length plus 6, so for this 43-byte body it holds 49.
                // The JSON body follows the header.
                byte[] frame = VirtualDiskClient.byteMerger(VirtualDiskClient.intToByteArray(body.length + 6), body);
                // Only three bytes go out first, then a pause, so the reader sees part of the
                // header on its own before the rest arrives.
                service.getOutputStream().write(frame, 0, 3);
                Thread.sleep(300);
                service.getOutputStream().write(frame, 3, frame.length - 3);
                // The reply counts as read once its task id appears in taskMap.
                ServiceLifecycleTest.await("a header read in two parts", () -> VirtualDiskClient.taskMap.containsKey("split"));
            } finally {
                // The port is restored in finally, so even a failed test lets the client reconnect
                // to the real service.
                VirtualDiskClient.port = UserConfig.getSocketPort();
            }
        }
        // Polls until a call through the service succeeds again after the reconnect.
        ServiceLifecycleTest.await("back on the service", () -> client.getSoftwareVer().isSuccess());
    }

    @Test
    public void deviceMarks() {
        String device = client.getLocalDeviceName();
        // The devices folder is created as roaming, and each folder under it is named after a
        // device.
        String devices = folder("0", "devices", true);
        String mine = folder(devices, device, false);
        folder(devices, "another-pc", false);

        FileListByPageNumConditionDTO page = new FileListByPageNumConditionDTO();
        page.setFolderId(devices);
        page.setPageNum(1);
        page.setPageSize(10);
        // Folders under the roaming folder are marked 2 when named after this machine and 1
        // otherwise.
        Map<String, Byte> marks = client.getMyFileListByPage(null, null, page).getData().getList().stream()
                .collect(Collectors.toMap(FileInfoForList::getName, FileInfoForList::getRootRoamingMark));
        assertEquals(Byte.valueOf((byte) 2), marks.get(device));
        assertEquals(Byte.valueOf((byte) 1), marks.get("another-pc"));

        overHttp(mine, "on-this-pc.txt", "here");
        FileListByPageNextConditionDTO next = new FileListByPageNextConditionDTO();
        next.setLimit(5);
        // User 1002, at most 5 items. The first item is the file just uploaded into this machine's
        // folder, and it carries that folder's mark 2.
        FileInfoForList recent = client.getRecentlyAccessedFileListByPage(null, null, 1002L, next).getData().getItems().get(0);
        assertEquals("on-this-pc.txt", recent.getName());
        assertEquals(Byte.valueOf((byte) 2), recent.getRootRoamingMark());
    }

    @Test
    public void repliesReadByTheirKeys() {
        assertEquals("fileId gives the reply without its status", "{\"rootRoamingMark\":0}", client.getIsRoamByPath("/no/such/file.docx").getData());
        assertEquals("abFileId gives -1 for no id", "-1", client.getFileIdByAbsolutePath(null, null, "/no/such/file.docx").getData());
        assertEquals("noTask is turned round", "false", client.checkTask().getData());
        // For a path with no upload, the call succeeds and returns no data.
        IResult<Boolean> noKey = client.cancelUpload("/no/such/file.docx");
        assertTrue(noKey.isSuccess());
        assertNull(noKey.getData());
        IResult<String> missing = client.getFilePathByFileId(null, null, "999999", false);
        // The server's 404 and its message come back unchanged.
        assertEquals("a code other than 103/104 is answered as it is", 404, missing.getCode());
        assertEquals("文件不存在", missing.getMessage());
    }
}
