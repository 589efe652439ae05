/*
 * Exercises YcloudProfessionClient's HTTP calls end to end against the server a CloudStub starts
 * from the example data. start() runs once for the class: it initialises the client singleton with
 * the CloudStub config and two fresh temporary folders, and every test then shares that client,
 * its cached session and the server's data. Each test first logs in as alice, bob or carol, and
 * anything it uploads, creates or deletes stays visible to later tests. To keep counts
 * predictable, tests mostly work in a newly created folder or in lists that belong to one account.
 * handlerChosenByPath and userBodiesThatAreNotObjects call HttpComponent directly, bypassing the
 * client, to check how a response is handled according to its path.
 */
package com.evbetro.service;

import cn.hutool.http.HttpUtil;
import com.evbetro.common.ApiV1PathConsts;
import com.evbetro.common.IResult;
import com.evbetro.common.UserAndEnterpriseInfo;
import com.evbetro.model.dto.FileListByPageNextConditionDTO;
import com.evbetro.model.dto.FileListByPageNumConditionDTO;
import com.evbetro.model.dto.FileSearchConditionDTO;
import com.evbetro.model.vo.AccountInfo;
import com.evbetro.model.vo.ClientInfo;
import com.evbetro.model.vo.FileInfoForList;
import com.evbetro.model.vo.FileInfoForVersion;
import com.evbetro.model.vo.NavigatePageInfo;
import com.evbetro.model.vo.PacketInfo;
import com.evbetro.model.vo.PullPageInfo;
import com.evbetro.model.vo.UploadFileInfo;
import com.evbetro.model.vo.UserConfig;
import com.sun.net.httpserver.HttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

/**
 * The HTTP jobs, through YcloudProfessionClient against stubs/cloud_server.py, with no resident
 * service running (its folder is empty, so init's launcher finds nothing to start).
 */
public class CloudJobsTest {

    /**
     * ClassRule keeps the temporary folder alive for the whole class, matching the single init in
     * start().
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static CloudStub cloud;

    static YcloudProfessionClient client;

    @BeforeClass
    public static void start() throws Exception {
        cloud = new CloudStub("stubs/example-data.json", null);
        // install and pages are new, empty folders; if init fails, setup fails and every test in
        // the class fails with it.
        assertTrue(YcloudProfessionClient.init(cloud.config(tmp.newFolder("install"), tmp.newFolder("pages"))).isSuccess());
        // Taken after init, in the same order Example uses.
        client = YcloudProfessionClient.getInstance();
    }

    @AfterClass
    public static void stop() {
        cloud.stop();
    }

    /**
     * Follows the example data's convention that each password is the account name plus "-pw", and
     * returns the client's cached session, whose tokens later go to the ByToken methods.
     */
    static ClientInfo login(String account) {
        assertTrue(client.login(account, account + "-pw").isSuccess());
        return client.getCurrentUserInfo();
    }

    /**
     * Passing null as the file id creates a new file. With no resident service connected, the
     * upload finishes over HTTP within the call, so the data is already an UploadFileInfo and its
     * id can be read at once; Example instead has to poll the list.
     */
    static long put(String folderId, String name, String content) {
        IResult result = client.upload(null, folderId, name, content.getBytes(StandardCharsets.UTF_8));
        assertTrue(result.getMessage(), result.isSuccess());
        return ((UploadFileInfo) result.getData()).getFileId();
    }

    /**
     * createFolder's data is read as JSON, and its fileId field is returned as a String ready to
     * pass as a folder id.
     */
    static String folder(String parentId, String name) {
        IResult result = client.createFolder(null, null, parentId, name);
        assertTrue(result.getMessage(), result.isSuccess());
        return cn.hutool.json.JSONUtil.parseObj(result.getData()).getStr("fileId");
    }

    /**
     * folderId may be null for lists that are not tied to one folder.
     */
    static FileListByPageNumConditionDTO pageOf(String folderId, int pageNum, int pageSize) {
        FileListByPageNumConditionDTO dto = new FileListByPageNumConditionDTO();
        dto.setFolderId(folderId);
        dto.setPageNum(pageNum);
        dto.setPageSize(pageSize);
        return dto;
    }

    /**
     * A null nextMark requests the first page; limit sets the page size.
     */
    static FileListByPageNextConditionDTO markOf(String nextMark, int limit) {
        FileListByPageNextConditionDTO dto = new FileListByPageNextConditionDTO();
        dto.setNextMark(nextMark);
        dto.setLimit(limit);
        return dto;
    }

    /**
     * Maps files to their names in order, so assertions compare both the content and the order.
     */
    static List<String> names(List<FileInfoForList> files) {
        return files.stream().map(FileInfoForList::getName).collect(Collectors.toList());
    }

    @Test
    public void signIn() {
        // A wrong password fails before any session exists.
        assertFalse(client.login("alice", "wrong").isSuccess());
        IResult<UserAndEnterpriseInfo> login = client.login("alice", "alice-pw");
        assertEquals("1001", login.getData().getUserId());
        ClientInfo info = client.getCurrentUserInfo();
        String access = info.getAccess_token(), refresh = info.getRefresh_token();
        assertNotNull(access);

        // Rebuilds the session from the raw tokens alone; the role comes from the server, not from
        // the earlier login.
        IResult<ClientInfo> current = client.setAndGetCurrentUserInfoByToken(access, refresh, true);
        assertTrue(current.isSuccess());
        assertEquals("admin", current.getData().getUserAndEnterpriseInfo().getCorpRole());
        assertTrue(client.updateUserInfo(access, refresh).isSuccess());

        // The ids are sorted before comparing, so the order the server returns them in does not
        // matter.
        List<AccountInfo> accounts = client.getUnionAccounts(null, null).getData();
        assertEquals(Arrays.asList("1001", "1002"), accounts.stream().map(AccountInfo::getUserId).sorted().collect(Collectors.toList()));
        assertEquals(Integer.valueOf(2), client.getTotalUnionAccountsSize(null, null).getData());
        assertEquals("pdf-convert", client.getMemberAvaliableRights().getData().get(0).getRightsKey());
        assertEquals(1, client.getMemberAvaliableRightsByToken(access, refresh).getData().size());

        // loginOut's data is the server's success text. Afterwards the cached access token is
        // null, and the server also refuses the old tokens.
        assertEquals("退出成功", client.loginOut().getData());
        assertNull(client.getCurrentUserInfo().getAccess_token());
        assertFalse("the old tokens are gone on the server too",
                client.setAndGetCurrentUserInfoByToken(access, refresh, true).isSuccess());

        // After a fresh login, clearUserInfo empties both the cached user info and the refresh
        // token.
        login("carol");
        client.clearUserInfo();
        assertNull(client.getCurrentUserInfo().getUserAndEnterpriseInfo());
        assertNull(client.getCurrentUserInfo().getRefresh_token());
    }

    @Test
    public void pagedLists() {
        login("alice");
        String paged = folder("0", "paged");
        for (String name : new String[]{"p1.docx", "p2.docx", "p3.docx"}) {
            put(paged, name, name);
        }
        // Three files at page size 2 give two pages. Page 2 holds only p1.docx, the first one
        // uploaded, so this listing runs from p3 down to p1, the reverse of upload order.
        NavigatePageInfo<FileInfoForList> first = client.getChildFileListByPage(null, null, pageOf(paged, 1, 2)).getData();
        assertEquals(2, first.getPages());
        assertEquals(2, first.getList().size());
        assertEquals(Arrays.asList("p1.docx"), names(client.getChildFileListByPage(null, null, pageOf(paged, 2, 2)).getData().getList()));
        // No folder id is given, so only the page size is asserted for the personal list; for the
        // shared list, pageNum echoes the requested page 2.
        assertEquals(2, client.getMyFileListByPage(null, null, pageOf(null, 1, 2)).getData().getList().size());
        assertEquals(2, client.getMyShareFileListByPage(null, null, pageOf(null, 2, 2)).getData().getPageNum());
        assertEquals(1, client.getMyShareFileListByPage(null, null, pageOf(null, 2, 2)).getData().getList().size());

        // Mark paging: the first call with a null mark returns two items, passing the returned
        // mark fetches the last one, and that short page clears the mark.
        PullPageInfo<FileInfoForList> joined = client.getJoinedShareFileListByPage(null, null, markOf(null, 2)).getData();
        assertEquals(2, joined.getItems().size());
        joined = client.getJoinedShareFileListByPage(null, null, markOf(joined.getNextMark(), 2)).getData();
        assertEquals(1, joined.getItems().size());
        assertNull(joined.getNextMark());

        // Research and Sales fill the first page of two, and Support arrives on the next one.
        PullPageInfo<FileInfoForList> departments = client.getJoinedDepartmentListByPage(null, null, markOf(null, 2)).getData();
        assertEquals(Arrays.asList("Research", "Sales"), names(departments.getItems()));
        assertEquals(Arrays.asList("Support"), names(client.getJoinedDepartmentListByPage(null, null,
                markOf(departments.getNextMark(), 2)).getData().getItems()));

        // The recent list for user 1001 starts with p3 then p2, each with a display path under the
        // root folder name, and returns "2" as the mark after two items.
        PullPageInfo<FileInfoForList> recent = client.getRecentlyAccessedFileListByPage(null, null, 1001L, markOf(null, 2)).getData();
        assertEquals(Arrays.asList("/云文档/paged/p3.docx", "/云文档/paged/p2.docx"),
                recent.getItems().stream().map(FileInfoForList::getDisplayPath).collect(Collectors.toList()));
        assertEquals("2", recent.getNextMark());

        // Both files from the first page are focused, so with limit 1 the second focused page
        // still holds an item.
        for (FileInfoForList f : first.getList()) {
            client.focus(f.getFileId() + "");
        }
        PullPageInfo<FileInfoForList> focused = client.getMyFoucsFileListByPage(null, null, markOf(null, 1)).getData();
        assertEquals(1, client.getMyFoucsFileListByPage(null, null, markOf(focused.getNextMark(), 1)).getData().getItems().size());

        // Groups are separate per account (groups() sees only carol's own group), so alice's three
        // give two pages at size 2.
        for (int i = 0; i < 3; i++) {
            client.createPackage(null, null, "group" + i, "");
        }
        assertEquals(2, client.getJoinedPacketListByPage(null, null, pageOf(null, 1, 2)).getData().getPages());

        // sales is the second department on the first page and group is alice's first joined
        // group; together with paged they give three separate trash areas.
        String sales = departments.getItems().get(1).getFileId() + "";
        String group = client.getJoinedPacketListByPage(null, null, pageOf(null, 1, 1)).getData().getList().get(0).getFileId() + "";
        // Three files in each area are uploaded and deleted at once, so each trash holds three.
        for (String area : new String[]{paged, sales, group}) {
            for (int i = 0; i < 3; i++) {
                client.delete(put(area, "trash" + i + ".txt", "x") + "");
            }
        }
        // Three trashed files at size 2 give two pages, the second department page holds one, and
        // the group trash lists the latest deletion first.
        assertEquals(2, client.getMyFileListInTrashByPage(null, null, pageOf(null, 1, 2)).getData().getPages());
        assertEquals(1, client.getDepartmentFileListInTrashByPage(null, null, pageOf(null, 2, 2)).getData().getList().size());
        assertEquals(Arrays.asList("trash2.txt", "trash1.txt"),
                names(client.getPacketFileListInTrashByPage(null, null, pageOf(null, 1, 2)).getData().getList()));

        // Key "P" finds p1 to p3 within paged, so the match ignores case; two come per page from
        // newest to oldest, then a final page with a null mark.
        FileSearchConditionDTO search = new FileSearchConditionDTO();
        search.setKey("P");
        search.setParentId(Long.valueOf(paged));
        search.setLimit(2);
        PullPageInfo<FileInfoForList> found = client.searchFileByPage(null, null, search).getData();
        assertEquals(Arrays.asList("p3.docx", "p2.docx"), names(found.getItems()));
        search.setNextMark(found.getNextMark());
        found = client.searchFileByPage(null, null, search).getData();
        assertEquals(Arrays.asList("p1.docx"), names(found.getItems()));
        assertNull(found.getNextMark());
    }

    @Test
    public void legacyLists() {
        login("bob");
        String legacy = folder("0", "legacy");
        long first = put(legacy, "first.txt", "one");
        put(legacy, "second.txt", "two");
        // Uploading again with first's id adds version 2; getAllVersion later lists versions 2
        // then 1, with the newest size 10 bytes, the length of "one, again".
        client.upload(first + "", legacy, "first.txt", "one, again".getBytes(StandardCharsets.UTF_8));
        client.collect(first + "");
        client.focus(first + "");

        // The re-upload makes first.txt the most recent entry.
        List<FileInfoForList> recent = client.getRecentlyAccessedFileList().getData();
        assertEquals("first.txt", recent.get(0).getName());
        // The mtime must exceed 10^12, which a count of seconds would not reach, so the value is
        // in milliseconds.
        assertTrue("seconds become milliseconds", Long.parseLong(recent.get(0).getMtime()) > 1_000_000_000_000L);
        assertEquals(Arrays.asList("second.txt"), names(client.getFileList(legacy, 1, 1).getData()));
        assertEquals(Arrays.asList("first.txt"), names(client.getMarkFileList().getData()));
        assertEquals(Arrays.asList("first.txt"), names(client.getUserFocusFileList().getData()));
        // bob's shared and joined lists come from the example data; the joined names are sorted
        // because their order is not asserted.
        assertEquals(3, client.getUserSharedFileList().getData().size());
        assertEquals(Arrays.asList("report.docx", "slides.pptx"), names(client.getUserJoindShareFileList().getData()).stream().sorted().collect(Collectors.toList()));

        // Type 7 is DEPARTMENT in FolderEnum. The data has to be cast because its type depends on
        // the folder type, and the names match those from the file list service's
        // getMyDepartmentFolders.
        List<FileInfoForList> departments = (List<FileInfoForList>) client.getFileListByFolderType(null, null, 7, null, null, null).getData();
        assertEquals(2, departments.size());
        assertEquals(names(departments), names(YcloudProfessionClient.fileListService.getMyDepartmentFolders(null, null).getData()));
        put(departments.get(0).getFileId() + "", "minutes.txt", "m");
        assertEquals(Arrays.asList("minutes.txt"), names(client.getDepartFoloderList(departments.get(0).getFileId() + "", 0, 10).getData()));

        // The types follow FolderEnum's codes: 0 is my files, taking a folder and paging strings;
        // 1 collected; 3 my shares; 4 joined shares; 5 recent, with a limit string; 6 groups, as
        // PacketInfo; and 2, which FolderEnum skips, fails.
        assertEquals(2, ((List) client.getFileListByFolderType(null, null, 0, legacy, "0", "10").getData()).size());
        assertEquals(1, ((List) client.getFileListByFolderType(null, null, 1, null, null, null).getData()).size());
        assertEquals(3, ((List) client.getFileListByFolderType(null, null, 3, null, null, null).getData()).size());
        assertEquals(2, ((List) client.getFileListByFolderType(null, null, 4, null, null, null).getData()).size());
        assertEquals(1, ((List) client.getFileListByFolderType(null, null, 5, null, null, "1").getData()).size());
        client.createPackage(null, null, "legacy group", "info");
        assertEquals("legacy group", ((List<PacketInfo>) client.getFileListByFolderType(null, null, 6, null, null, null).getData()).get(0).getName());
        assertFalse(client.getFileListByFolderType(null, null, 2, null, null, null).isSuccess());
        assertEquals(7, client.getOfficeDialogeCloudFolder().getData().size());

        List<FileInfoForVersion> versions = client.getAllVersion(first + "").getData();
        assertEquals(Arrays.asList((short) 2, (short) 1), versions.stream().map(FileInfoForVersion::getVer).collect(Collectors.toList()));
        assertEquals(Long.valueOf(10), versions.get(0).getFileSize());
    }

    @Test
    public void fileOperations() {
        ClientInfo bob = login("bob");
        String access = bob.getAccess_token(), refresh = bob.getRefresh_token();
        String ops = folder("0", "ops");
        // Creates memo.docx from template "7" in ops, then looks up its id by name; the id comes
        // back as text and is asserted not to be the text "null".
        assertEquals("memo.docx", cn.hutool.json.JSONUtil.parseObj(client.createFileByTemplate(access, refresh, ops, "7", "memo.docx").getData()).getStr("name"));
        String memo = client.getExistFileInDirectory(access, refresh, "memo.docx", ops).getData();
        assertNotEquals("null", memo);
        assertTrue(client.isNameExistsInDirectory(access, refresh, "memo.docx", ops).getData());

        assertTrue(client.rename(memo, "memo2.docx").isSuccess());
        // renameByToken takes the current name as well: passing memo.docx while the file is named
        // memo2.docx returns code 101 and changes nothing, so the following call with memo2.docx
        // succeeds.
        assertEquals(101, client.renameByToken(access, refresh, memo, "memo.docx", "memo3.docx").getCode());
        assertTrue(client.renameByToken(access, refresh, memo, "memo2.docx", "memo3.docx").isSuccess());
        assertEquals("memo3.docx", cn.hutool.json.JSONUtil.parseObj(client.getFileInfoByFileId(access, refresh, memo).getData()).getStr("name"));
        IResult paths = client.getFilePath(Arrays.asList(Long.valueOf(memo)), access, refresh);
        assertEquals("/云文档/ops/memo3.docx", cn.hutool.json.JSONUtil.parseArray(paths.getData()).getJSONObject(0).getStr("namePath"));
        // The owner gets 1 here; later, carol gets 0 for a file that is only shared with her.
        assertEquals(Integer.valueOf(1), client.canManipulateShare(access, refresh, memo).getData());

        client.collect(memo);
        client.focus(memo);
        assertTrue(names(client.getMarkFileList().getData()).contains("memo3.docx"));
        assertTrue(client.cancelCollect(memo).isSuccess());
        assertTrue(client.cancelFocus(memo).isSuccess());
        assertFalse(names(client.getMarkFileList().getData()).contains("memo3.docx"));
        assertFalse(names(client.getUserFocusFileList().getData()).contains("memo3.docx"));

        // Removing access takes a file off the recent list without deleting it (memo is deleted
        // successfully below); both the plain and the ByToken form are checked.
        assertTrue(client.removeFileAccess(memo).isSuccess());
        assertFalse(names(client.getRecentlyAccessedFileList().getData()).contains("memo3.docx"));
        long other = put(ops, "other.txt", "o");
        assertTrue(client.removeFileAccessByToken(access, refresh, other + "").isSuccess());
        assertFalse(names(client.getRecentlyAccessedFileList().getData()).contains("other.txt"));

        // Delete also checks the name: a wrong one returns 101, the right one succeeds, and
        // afterwards the name no longer exists in ops.
        assertEquals(101, client.deleteByToken(access, refresh, memo, "old-name.docx").getCode());
        assertTrue(client.deleteByToken(access, refresh, memo, "memo3.docx").isSuccess());
        assertTrue(client.delete(other + "").isSuccess());
        assertFalse(client.isNameExistsInDirectory(access, refresh, "memo3.docx", ops).getData());

        assertEquals("企业共享文件夹", client.getEnterprisePub(access, refresh).getData().getName());

        // carol finds budget.xlsx among the files shared with her, cannot manipulate its share,
        // leaves it, and then can no longer read its info.
        ClientInfo carol = login("carol");
        String budget = client.getUserJoindShareFileList().getData().stream()
                .filter(f -> f.getName().equals("budget.xlsx")).findAny().get().getFileId() + "";
        assertEquals(Integer.valueOf(0), client.canManipulateShare(null, null, budget).getData());
        assertTrue(client.leaveFileByToken(carol.getAccess_token(), carol.getRefresh_token(), budget).isSuccess());
        assertFalse(client.getFileInfoByFileId(null, null, budget).isSuccess());
    }

    @Test
    public void transferOverHttp() {
        ClientInfo carol = login("carol");
        String access = carol.getAccess_token(), refresh = carol.getRefresh_token();
        // A size of 0 and an empty name each fail with their own message. 2L << 20 is 2 MiB
        // (2,097,152 bytes), which the server answers with code 150 for carol, while 10 bytes
        // passes.
        assertEquals("文件大小不能为空", client.checkUploadAuth("0", null, 0L, "a.txt").getMessage());
        assertEquals("文件名不能为空", client.checkUploadAuthByToken(access, refresh, "0", null, 10L, "").getMessage());
        assertTrue(client.checkUploadAuth("0", null, 10L, "a.txt").isSuccess());
        assertEquals(150, client.checkUploadAuthByToken(access, refresh, "0", null, 2L << 20, "a.txt").getCode());

        String inbox = folder("0", "inbox");
        UploadFileInfo uploaded = (UploadFileInfo) ((IResult) client.upload(null, inbox, "hello.txt", "hello".getBytes(StandardCharsets.UTF_8))).getData();
        assertEquals("hello.txt", uploaded.getName());
        String id = uploaded.getFileId() + "";
        assertEquals(Arrays.asList("hello.txt"), names(client.getFileList(inbox, 0, 10).getData()));

        // The remaining-space check gives the same split: 100 bytes passes and 2 MiB returns 150.
        assertTrue(client.checkRemainSpace(id, 100L).isSuccess());
        assertEquals(150, client.checkRemainSpaceByToken(access, refresh, id, 2L << 20).getCode());

        // Uploading with the existing id makes version 2 of hello.txt.
        UploadFileInfo second = (UploadFileInfo) ((IResult) client.upload(id, inbox, "hello.txt", "hello, world".getBytes(StandardCharsets.UTF_8))).getData();
        assertEquals(Short.valueOf((short) 2), second.getCurrentVersion());

        // download returns a URL whose body is the latest content. Preview with version 1 returns
        // the first content, and a null version returns the latest.
        assertEquals("hello, world", HttpUtil.get(client.download(id).getData()));
        assertEquals("hello", HttpUtil.get(client.getPrewviewUrl(id, (short) 1).getData()));
        assertEquals("hello, world", HttpUtil.get(client.getPrewviewUrlByToken(access, refresh, id, null).getData()));
        // A colon in the name makes the upload fail.
        assertFalse(client.upload(null, inbox, "bad:name.txt", new byte[1]).isSuccess());
    }

    @Test
    public void groups() {
        login("carol");
        IResult<PacketInfo> created = client.createPackage(null, null, "book club", "monthly");
        assertEquals("monthly", created.getData().getInfo());
        // checkPacketAdd's data is read as JSON and its canAdd flag must be true; a group with an
        // empty name is refused below.
        assertTrue(cn.hutool.json.JSONUtil.parseObj(client.checkPacketAdd().getData()).getBool("canAdd"));
        assertEquals(Arrays.asList("book club"), names(client.getJoinedPacketListByPage(null, null, pageOf(null, 1, 10)).getData().getList()));
        assertEquals("book club", ((List<PacketInfo>) client.getFileListByFolderType(null, null, 6, null, null, null).getData()).get(0).getName());
        assertFalse(client.createPackage(null, null, "", "no name").isSuccess());
    }

    @Test
    public void links() {
        // Code 0 (HOME) gives the server address plus "/". Code 1 (SHAREURL) is refused with a
        // message because a share link needs a file id, which getShareUrl appends, as in
        // "/share/42". Code 99 fails.
        assertEquals(cloud.url + "/", client.getCloudPageUrl(0).getData());
        assertEquals("链接需要动态获取", client.getCloudPageUrl(1).getMessage());
        assertFalse(client.getCloudPageUrl(99).isSuccess());
        assertEquals(cloud.url + "/share/42", client.getShareUrl(null, null, "42").getData());
        assertEquals(cloud.url + "/switchAccount", client.getSwitchAccountUrl(null, null).getData());
        // The forget and register pages carry a success parameter, and the two agreements are the
        // same address with different fragments.
        assertTrue(client.getForgetPwdUrl().getData().endsWith("/forget?success=https%3A%2F%2Fwww.docs-service.example%2Flogin"));
        assertTrue(client.getRegisterUrl().getData().contains("/register?success="));
        assertTrue(client.getServiceProtocol().getData().endsWith("/protocol#yzproductService"));
        assertTrue(client.getSecretProtocol().getData().endsWith("/protocol#yozoPrivacy"));
    }

    @Test
    public void handlerChosenByPath() {
        login("alice");
        // The /auth/ user-info path binds a UserAndEnterpriseInfo. The v1 share path returns the
        // body text "1", and a missing id on it keeps the body's 404 code and message.
        assertTrue(HttpComponent.get(ApiV1PathConsts.USERINFO, null, false, null, null).getData() instanceof UserAndEnterpriseInfo);
        String id = put("0", "handled.txt", "h") + "";
        assertEquals("1", HttpComponent.get(ApiV1PathConsts.canManipulateShare + id, null, false, null, null).getData());
        IResult missing = HttpComponent.get(ApiV1PathConsts.canManipulateShare + "999999", null, false, null, null);
        assertEquals("a v1 failure keeps the body's code and msg", 404, missing.getCode());
        assertEquals("文件不存在", missing.getMessage());
        // The legacy info path unwraps data into a JSONObject, and a miss keeps its 404 code.
        assertEquals("handled.txt", ((cn.hutool.json.JSONObject) HttpComponent.get("/api/file/info/" + id, null, false, null, null).getData()).getStr("name"));
        assertEquals("a legacy failure keeps its code", 404, HttpComponent.get("/api/file/info/999999", null, false, null, null).getCode());
        // The token is still cached at this point, so the null check that follows can only come
        // from the unknown path.
        assertNotNull(client.getCurrentUserInfo().getAccess_token());
        // A status that no handler accepts fails the call and clears the cached user and tokens.
        assertFalse(HttpComponent.get("/api/no/such/path", null, false, null, null).isSuccess());
        assertNull("any other status drops the user and tokens", client.getCurrentUserInfo().getAccess_token());
    }

    @Test
    public void userBodiesThatAreNotObjects() throws Exception {
        // Port 0 picks a free port. userinfo paths get an empty body, and every other path gets
        // the JSON array [1,2].
        HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        odd.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().contains("userinfo") ? "" : "[1,2]").getBytes(StandardCharsets.UTF_8);
            // -1 tells HttpServer there is no body, whereas a length of 0 would mean a chunked
            // body.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        odd.start();
        // Points the shared client at this server; the finally block restores the cloud address
        // even when an assertion fails, so later tests keep working.
        UserConfig.setContextPath("http://127.0.0.1:" + odd.getAddress().getPort());
        try {
            // An /auth/ path whose body is an array returns that text unchanged as data.
            assertEquals("an array is answered as it is", "[1,2]", HttpComponent.get("/auth/api/corp/members", null, false, null, null).getData());
            // An empty user-info body makes the token login fail.
            assertFalse("no user info is a failure", client.setAndGetCurrentUserInfoByToken("access", "refresh", true).isSuccess());
        } finally {
            UserConfig.setContextPath(cloud.url);
            odd.stop(0);
        }
    }

    @Test
    public void tokensRefreshedAndDropped() {
        ClientInfo bob = login("bob");
        String refresh = bob.getRefresh_token();
        // Only the access token is made invalid. The next call still succeeds and leaves a
        // different access token cached, so a refused access token is renewed with the refresh
        // token.
        client.updateUserInfo("stale", refresh);
        assertTrue(client.getMarkFileList().isSuccess());
        String renewed = client.getCurrentUserInfo().getAccess_token();
        assertNotEquals("stale", renewed);
        assertTrue(client.getMyShareFileListByPage(null, null, pageOf(null, 1, 2)).isSuccess());

        // When the refresh token is bad as well, the call returns 207 and the cached tokens and
        // user info are cleared.
        IResult refused = client.getMyShareFileListByPage("stale", "gone", pageOf(null, 1, 2));
        assertEquals(207, refused.getCode());
        assertNull(client.getCurrentUserInfo().getAccess_token());
        assertNull(client.getCurrentUserInfo().getUserAndEnterpriseInfo());
    }

    @Test
    public void recentFolderDropsJarAndMp3AndMp4() {
        login("carol");
        String media = folder("0", "media");
        // Type 5 with limit "100" lists recent files: .jar, .mp3 and lowercase .mp4 are left out
        // while CLIP.MP4 stays, so the extension filter is case-sensitive.
        for (String name : new String[]{"tool.jar", "song.mp3", "clip.mp4", "CLIP.MP4", "notes.txt"}) {
            put(media, name, name);
        }
        List<String> recent = names((List<FileInfoForList>) client.getFileListByFolderType(null, null, 5, null, null, "100").getData());
        assertTrue(recent.containsAll(Arrays.asList("notes.txt", "CLIP.MP4")));
        assertFalse(recent.contains("tool.jar") || recent.contains("song.mp3") || recent.contains("clip.mp4"));
    }

    @Test
    public void lastPageMark() {
        login("alice");
        // In these calls the mark behaves like an offset: a null mark with limit 3 returns "3".
        // Mark "2" with limit 2 yields a short page and no mark. Mark "3" with limit 2 yields an
        // empty page that still carries "5", which is 3 + 2.
        assertEquals("a full page keeps the mark", "3", client.getJoinedDepartmentListByPage(null, null, markOf(null, 3)).getData().getNextMark());
        assertNull("a short page clears it", client.getJoinedDepartmentListByPage(null, null, markOf("2", 2)).getData().getNextMark());
        PullPageInfo<FileInfoForList> empty = client.getJoinedDepartmentListByPage(null, null, markOf("3", 2)).getData();
        assertTrue(empty.getItems().isEmpty());
        assertEquals("an empty page keeps the server's mark", "5", empty.getNextMark());
    }
}
