package com.evbetro.example;

import com.evbetro.common.IResult;
import com.evbetro.common.LogLevelEnum;
import com.evbetro.model.vo.FileInfoForList;
import com.evbetro.model.vo.UserConfig;
import com.evbetro.service.YcloudProfessionClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The SDK as an office program uses it, against the cloud stand-in started with
 * stubs/example-data.json; init launches the resident service stand-in from stubs/. README.md
 * gives the commands. The one argument is the cloud's address.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // Cloud address, taken from the first argument when given.
        String cloud = args.length > 0 ? args[0] : "http://127.0.0.1:8090";
        String pages = Files.createTempDirectory("example-pages").toString();
        // Port 7160 must match the port in the resident service's settings file.
        UserConfig config = new UserConfig(cloud, "127.0.0.1", 7160, pages, LogLevelEnum.WARNING, 10,
                new File("stubs").getAbsolutePath(), pages, "3.0");
        print("init", YcloudProfessionClient.init(config));
        YcloudProfessionClient client = YcloudProfessionClient.getInstance();
        // Waits until init's launcher has the resident service up and connected.
        print("getSoftwareVer", client.getSoftwareVer());

        print("login", client.login("alice", "alice-pw"));
        // Parent "0" is the top folder. The new folder's id is read from the reply's "fileId".
        IResult folder = client.createFolder(null, null, "0", "example " + System.currentTimeMillis());
        print("createFolder", folder);
        String folderId = cn.hutool.json.JSONUtil.parseObj(folder.getData()).getStr("fileId");

        print("upload", client.upload(null, folderId, "hello.txt", "Hello from the example".getBytes(StandardCharsets.UTF_8)));
        // With the resident service connected, the upload goes through it and lands a moment later.
        List<FileInfoForList> files = client.getFileList(folderId, 0, 10).getData();
        // Polls up to 50 times at 100 ms, about 5 s, since the upload lands later.
        for (int i = 0; i < 50 && files.isEmpty(); i++) {
            Thread.sleep(100);
            files = client.getFileList(folderId, 0, 10).getData();
        }
        System.out.println("getFileList: " + files.stream().map(f -> f.getName() + " (" + f.getFileSize() + " bytes, id "
                + f.getFileId() + ")").collect(Collectors.toList()));

        // Throws if polling ended with the list still empty.
        print("download", client.download(files.get(0).getFileId() + ""));
        print("loginOut", client.loginOut());
        YcloudProfessionClient.closeC();
        YcloudProfessionClient.destory();
    }

    static void print(String call, IResult result) {
        System.out.println(call + ": " + (result.isSuccess() ? "ok" : "failed " + result.getCode()) + " "
                + result.getMessage() + (result.getData() == null ? "" : " -> " + cn.hutool.json.JSONUtil.toJsonStr(result.getData())));
    }
}
