/*
 * Runs the client through a full service lifecycle against a CloudStub. init launches the service
 * and connects to it, and login and the token messages prepare it. An uploaded file gives content
 * to read back after the process is killed and started again. closeC must then stop the process
 * and let the es pool end, destory clears the singleton, and a second init must connect again.
 */
package com.evbetro.service;

import cn.hutool.core.io.FileUtil;
import com.evbetro.common.IResult;
import com.evbetro.config.SystemConfig;
import com.evbetro.model.vo.UploadFileInfo;
import com.evbetro.model.vo.UserConfig;
import com.evbetro.util.LinuxUtil;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * Start and stop: init launches stubs/UCloudService-full/YozoUCloudServicePro and connects to it; a service
 * that dies is started again and set up again through the 103/104 retry; closeC and destory end it.
 */
public class ServiceLifecycleTest {

    static final String PROCESS = "./YozoUCloudServicePro";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    CloudStub cloud;

    @After
    public void stop() {
        // This also runs after a test has already called closeC, so a second close must not fail
        // the teardown.
        YcloudProfessionClient.closeC();
        if (cloud != null) {
            cloud.stop();
        }
    }

    /**
     * Polls up to 300 times with 100 ms sleeps, about 30 seconds in all. A final check then fails
     * with the message in what if the condition never held.
     */
    static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    @Test
    public void startRestartAndStop() throws Exception {
        // A long reply timeout keeps calls made during the restart from failing early.
        SystemConfig.UCloudServiceReturnTimeout = 10_000;
        cloud = new CloudStub("stubs/example-data.json", null);
        UserConfig config = cloud.config(new File("stubs").getAbsoluteFile(), tmp.newFolder("pages"));
        assertTrue(YcloudProfessionClient.init(config).isSuccess());
        YcloudProfessionClient client = YcloudProfessionClient.getInstance();
        assertNotNull(client);
        await("connected to the launched service", () -> VirtualDiskClient.connected);
        assertTrue(YcloudProfessionClient.checkProcess("YozoUCloudServicePro"));
        assertTrue(new File(System.getProperty("user.home"), "yozo/YCSDK_0_0.log").length() > 0);
        assertTrue("the domain was sent, and the service reaches it", client.checkLocalNetwork().getData());

        assertTrue(client.login("alice", "alice-pw").isSuccess());
        client.setCacheFolder(null, null, tmp.newFolder("cache").getPath());
        client.sendLoginMsg(null, null, "1001");
        // The tokens reach the service asynchronously, so the test waits for the flag instead of
        // asserting at once.
        await("the tokens reached the service", () -> VirtualDiskClient.ifConnected);
        UploadFileInfo uploaded = (UploadFileInfo) YcloudProfessionClient.fileOperateService
                .upload(null, "0", "restart.txt", "before and after".getBytes(StandardCharsets.UTF_8)).getData();

        // After the kill, the client is expected to start a new service; the await accepts only a
        // non-empty PID that differs from the old one.
        String pid = LinuxUtil.getPID(PROCESS);
        LinuxUtil.closeProcess(pid);
        await("a new service runs", () -> {
            String now = LinuxUtil.getPID(PROCESS);
            return !now.isEmpty() && !now.equals(pid);
        });
        await("and answers", () -> client.getSoftwareVer().isSuccess());
        IResult<String> opened = client.getFilePathByFileId(null, null, uploaded.getFileId() + "", false);
        assertTrue("the new service lacks the cache root (104) until the retry sets it up: " + opened.getMessage(), opened.isSuccess());
        assertEquals("before and after", FileUtil.readUtf8String(opened.getData()));

        YcloudProfessionClient.closeC();
        assertFalse(YcloudProfessionClient.checkProcess("YozoUCloudServicePro"));
        // awaitTermination returns true only if the pool finished within five seconds, so a socket
        // thread still blocked fails here.
        assertTrue("the socket thread ends with its pool", YcloudProfessionClient.es.awaitTermination(5, TimeUnit.SECONDS));
        YcloudProfessionClient.destory();
        assertNull(YcloudProfessionClient.getInstance());

        // Initialising again after destory shows that the terminated pool is not reused.
        assertTrue("init after a stop gets a new pool", YcloudProfessionClient.init(config).isSuccess());
        await("connected again", () -> VirtualDiskClient.connected);
    }
}
