/*
 * Connects to a local service over TCP and exchanges length-prefixed JSON frames with it, to send
 * credentials, domain and upload commands and to collect the replies. getInstance stores the
 * static host and port, then hands a VirtualDiskClientSocket thread to YcloudProfessionClient.es.
 * That thread connects, sends the startup messages, starts a VirtualDiskClientSocketHeartCheck
 * thread and then reads frames until the link fails, after which it retries every two seconds.
 * Callers send through sendSocketAction, which works only while the static connected flag is set.
 * Replies are stored in the shared taskMap by task id, where uploadFile polls for its own id.
 */
package com.evbetro.service;

import cn.hutool.core.lang.UUID;
import cn.hutool.json.JSONException;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.evbetro.common.DefaultResult;
import com.evbetro.common.IResult;
import com.evbetro.common.VirtualDiskActionCode;
import com.evbetro.model.vo.ClientInfo;
import com.evbetro.model.vo.UserConfig;
import com.evbetro.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Logger;

public class VirtualDiskClient {


    static Logger logger = Logger.getLogger("yozosdk");

    /**
     * Connection target shared by every instance; getInstance overwrites both before the reader
     * thread reads them.
     */
    static String ip = "127.0.0.1";
    static int port = 0;
    /**
     * Single socket shared by the reader thread, the heartbeat thread and every caller of
     * sendSocketAction.
     */
    static Socket socket;
    /**
     * Set by the reader thread once the socket opens and cleared on any send or receive failure;
     * sendSocketAction refuses to send while it is false.
     */
    static volatile boolean connected = false;
    /**
     * Keeps the heartbeat loop running; every failure path clears it together with connected,
     * which ends the heartbeat thread.
     */
    static volatile boolean connectSendSocket = false;

    /**
     * Task id to the reply's "data" string, written by the reader thread and read by caller
     * threads; within this class only uploadFile removes entries, and only its own.
     */
    static Map<String, String> taskMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Set only when a reply with action 101 arrives.
     */
    static volatile boolean ifConnected = false;

    /**
     * Heartbeat thread for the current connection; a new one is created on each successful
     * connect.
     */
    VirtualDiskClientSocketHeartCheck virtualDiskClientSocketHeartCheck;

    /**
     * Host and port must be assigned before the constructor runs, because the constructor submits
     * the thread that reads them. Each call creates a new instance and another reader thread, all
     * sharing the same static socket state.
     */
    public static VirtualDiskClient getInstance(String ip, int port) {
        VirtualDiskClient.ip = ip;
        VirtualDiskClient.port = port;
        return new VirtualDiskClient();
    }

    private VirtualDiskClient() {
        VirtualDiskClientSocket virtualDiskClientSocket = new VirtualDiskClientSocket();
        YcloudProfessionClient.es.execute(virtualDiskClientSocket);
    }

    /**
     * Picks userId from UserConfig, replaced by the client info's user id when that chain is
     * non-null. Empty tokens fall back to ClientInfo's stored tokens. The literal action 1 is also
     * the code that sendSocketAction hides from its logs.
     */
    IResult writeCookie(String access_token, String refresh_token) {
        JSONObject sendData = new JSONObject();
        String userId = UserConfig.getUserId();
        if (YcloudProfessionClient.getClientInfo() != null) {
            if (YcloudProfessionClient.getClientInfo().getUserAndEnterpriseInfo() != null) {
                userId = YcloudProfessionClient.getClientInfo().getUserAndEnterpriseInfo().getUserId();
            }
        }
        logger.finer("设置cookie的userId" + userId);
        sendData.put("access_token", StringUtils.isEmpty(access_token) ? ClientInfo.getInstance().getAccess_token() : access_token);
        sendData.put("refresh_token", StringUtils.isEmpty(refresh_token) ? ClientInfo.getInstance().getRefresh_token() : refresh_token);
        sendData.put("userId", userId);
        String uuid = UUID.fastUUID().toString();
        return sendSocketAction(1, sendData, uuid);
    }

    IResult writeDomain() {
        JSONObject sendData = new JSONObject();
        sendData.put("domain", UserConfig.getContextPath());
        String uuid = UUID.fastUUID().toString();
        return sendSocketAction(VirtualDiskActionCode.SET_DOMAIN, sendData, uuid);
    }

    /**
     * Action 3 with an empty data object; the reply, if any, lands in taskMap under the fresh id.
     */
    IResult clearCookie() {
        return sendSocketAction(3, new JSONObject(), UUID.fastUUID().toString());
    }

    /**
     * The same uuid is used as the frame's taskId and the "taskId" data field, so the reply stored
     * under that id can be matched here. folderId is sent as a string.
     */
    IResult uploadFile(String fileId, String filePath, long folderId, String fileName) {
        JSONObject sendData = new JSONObject();
        String uuid = UUID.fastUUID().toString();
        sendData.put("fileId", fileId);
        sendData.put("filePath", filePath);
        sendData.put("taskId", uuid);
        sendData.put("folderId", folderId + "");
        sendData.put("fileName", fileName);
        logger.info("****************发送socket的文件名:" + fileName);
        long startTime = System.currentTimeMillis();
        logger.info("*************************开始发包给虚拟盘当前时间为:" + startTime);
        IResult result = sendSocketAction(VirtualDiskActionCode.UPLOAD, sendData, uuid);
        if (result.isSuccess()) {
            logger.info("!!!!!!!!!!!!!!!!!!!!" + taskMap.containsKey(uuid));
            // Polls in 2 s steps: sleptMillis reaches 20000 after ten sleeps, so the wait is about
            // 20 s at most. A reply that arrives mid-sleep is seen up to 2 s late.
            long sleptMillis = 0;
            while (!taskMap.containsKey(uuid)) {
                if (sleptMillis < 20000) {
                    try {
                        sleptMillis += 2000;
                        logger.info("*******************上传后睡眠");
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag and stops waiting; the check below then
                        // reports a timeout unless the reply already arrived.
                        Thread.currentThread().interrupt();
                        break;
                    }
                } else {
                    break;
                }
            }

            if (taskMap.containsKey(uuid)) {
                long endTime = System.currentTimeMillis();
                logger.info("*************************虚拟盘结束上传当前时间为:" + endTime);
                logger.info("@@@@@@@@@@@获取成功的返回值:" + taskMap.get(uuid));
                // remove both returns the stored data and frees the entry, so a second call with
                // the same id would not see it.
                return DefaultResult.successResult(taskMap.remove(uuid));
            } else {
                return DefaultResult.failResult("获取上传结果超时");
            }
        } else {
            return result;
        }
    }

    /**
     * Frames the message as {data, action, taskId} and writes it in one call. The result says only
     * whether the bytes were written, not whether the service acted on them; replies arrive
     * asynchronously through receiveSocketHandler.
     */
    IResult sendSocketAction(int actionCode, JSONObject sendData, String taskId) {

        if (connected) {
            boolean success = false;
            // 令牌相关数据不写入日志
            boolean hideData = actionCode == 1;
            JSONObject message = new JSONObject();
            message.put("data", sendData);
            message.put("action", actionCode);
            message.put("taskId", taskId);

            // Action 100 is also skipped on the receive side, so it never reaches these logs.
            if (actionCode != 100) {
                logger.finer("发送上传消息: <>" + (hideData ? "***" : message));
            }
            try {
                OutputStream outputStream = socket.getOutputStream();
                byte[] data = JSONUtil.toJsonStr(message).getBytes("utf-8");
                int length = data.length;
                logger.finer("****************发送包长度:" + length);
                // The length field counts the 6 header bytes as well: a 100-byte body gives 106,
                // which is exactly the size of the frame that byteMerger builds.
                byte[] lengthByte = intToByteArray(length + 6);
                logger.finer("打印info日志 server send:" + (hideData ? "***" : new String(byteMerger(lengthByte, data))));
                outputStream.write(byteMerger(lengthByte, data));
                outputStream.flush();
                success = true;
            } catch (IOException e) {
                logger.severe("**************发送包后异常" + e.getMessage());
                success = false;
                // Clearing both flags ends the heartbeat loop. Closing the socket makes the reader
                // thread's blocked read fail, so that thread resets and reconnects.
                connected = false;
                connectSendSocket = false;
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                logger.warning("socket 发送命令发生异常: " + (hideData ? "***" : JSONUtil.toJsonStr(sendData)));
            }

            if (success) {
                return DefaultResult.successResult();
            } else {
                logger.severe("socket 发送命令错误:" + (hideData ? "***" : message));
                return DefaultResult.failResult("socket 发送命令错误！");
            }

        } else {
            logger.warning("socket断开连接或者还未建立连接发送消息失败");
            return DefaultResult.failResult("socket 未初始化");
        }
    }

    /**
     * Little-endian: 106 becomes {106,0,0,0} and 300 becomes {44,1,0,0}. byte2int in the reader
     * thread reverses this.
     */
    static byte[] intToByteArray(int i) {
        byte[] result = new byte[4];
        result[3] = (byte) ((i >> 24) & 0xFF);
        result[2] = (byte) ((i >> 16) & 0xFF);
        result[1] = (byte) ((i >> 8) & 0xFF);
        result[0] = (byte) (i & 0xFF);
        return result;
    }

    /**
     * Little-endian like intToByteArray; the Short is unboxed, so a null argument throws
     * NullPointerException.
     */
    static byte[] shortToByteArray(Short s) {
        byte[] targets = new byte[2];
        targets[0] = (byte) (s & 0xff);
        targets[1] = (byte) (s >> 8 & 0xff);
        return targets;
    }

    // 包头: 2字节标识符 + 4字节长度(小端), 后接包体
    static byte[] byteMerger(byte[] lengthBytes, byte[] body) {
        // Two marker bytes, then the length bytes, then the body; with 4 length bytes the body
        // starts at offset 6, which is where the reader slices it.
        byte[] frame = new byte[lengthBytes.length + body.length + 2];
        frame[0] = 0x1A;
        frame[1] = 0;
        System.arraycopy(lengthBytes, 0, frame, 2, lengthBytes.length);
        System.arraycopy(body, 0, frame, lengthBytes.length + 2, body.length);
        return frame;
    }

    /**
     * Copies count bytes starting at begin; a range beyond src throws
     * ArrayIndexOutOfBoundsException.
     */
    static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }


    /**
     * Runs on the reader thread for every parsed frame. A missing action leaves 0 and a missing
     * taskId leaves "", so such frames go to the default branch and are stored under "".
     */
    static void receiveSocketHandler(JSONObject receiveData) {
        if (null != receiveData) {

            int actionCode = 0;
            String taskId = "";
            if (receiveData.containsKey("action")) {
                actionCode = receiveData.getInt("action");
            }
            if (receiveData.containsKey("taskId")) {
                taskId = receiveData.getStr("taskId");
            }


            if (actionCode != 100) {
                logger.info("* receiveC2 " + actionCode + "; 任务id: " + taskId);
                logger.fine(" receiveC2 获取返回值: " + receiveData);
            }

            switch (actionCode) {
                // Ignored without storing or logging, matching the sender, which also does not log
                // action 100.
                case 100:
                {
                    return;
                }
                case 101:
                {
                    taskMap.put(taskId, receiveData.getStr("data"));
                    ifConnected = true;
                    return;
                }
                // Cases 102 and 103 have empty blocks with no return, so they fall through to 104
                // and store their data like the rest.
                case 102:
                {

                }
                case 103:
                {

                }
                case 104:
                {
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                }
                case 105:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 106:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 107:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 108:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 109:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 110:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 111:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 112:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 113:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 114:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 115:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 116:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 117:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 118:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 119:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 120:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 121:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 122:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 123:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                case 124:
                    taskMap.put(taskId, receiveData.getStr("data"));
                    return;
                // Every unlisted code, including 0, stores its data the same way as the numbered
                // cases.
                default: {
                    taskMap.put(taskId, receiveData.getStr("data"));
                    break;
                }
            }
        }
    }


    static Socket getSocket() {
        return socket;
    }

    class VirtualDiskClientSocketHeartCheck extends Thread {


        /**
         * Loops while connectSendSocket is true. On the first pass where both tokens are present
         * it sends the domain and then the cookie, once per heartbeat thread. Every pass sends
         * action 0 with the fixed task id "123", then sleeps 2 s. An interrupt is only printed,
         * and the loop goes on.
         */
        @Override
        public void run() {
            logger.info("新建心跳线程总判断字段" + connected + "心跳判断字段" + connectSendSocket);
            boolean ifSendToken = true;
            while (connectSendSocket) {
                logger.finest("启动监听线程");
                JSONObject heartPackage = new JSONObject();
                if (ifSendToken && (StringUtils.isNotEmpty(ClientInfo.getInstance().getAccess_token())) && (StringUtils.isNotEmpty(ClientInfo.getInstance().getRefresh_token()))) {
                    writeDomain();
                    writeCookie(ClientInfo.getInstance().getAccess_token(), ClientInfo.getInstance().getRefresh_token());
                    ifSendToken = false;
                }
                sendSocketAction(0, heartPackage, "123");
                try {
                    logger.finest("发包后睡眠获取端口号:" + UserConfig.getSocketPort());
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }


        private VirtualDiskClientSocketHeartCheck() {
            super("VirtualDiskClientSocketHeartCheck");
        }
    }

    class VirtualDiskClientSocket extends Thread {
        /**
         * Returns first followed by second[begin, end); the result length is first.length + end -
         * begin.
         */
        public byte[] mergebyte(byte[] first, byte[] second, int begin, int end) {
            byte[] add = new byte[first.length + end - begin];
            int i = 0;
            for (i = 0; i < first.length; i++) {
                add[i] = first[i];
            }
            for (int k = begin; k < end; k++, i++) {
                add[i] = second[k];
            }
            return add;
        }

        byte[] subBytes(byte[] src, int begin, int count) {
            byte[] bs = new byte[count];
            System.arraycopy(src, begin, bs, 0, count);
            return bs;
        }

        /**
         * Little-endian: b[0] is the low byte.
         */
        short byte2short(byte[] b) {
            return (short) (((b[1] & 0xff) << 8) | b[0] & 0xff);
        }

        /**
         * Reverses intToByteArray: {106,0,0,0} gives 106 and {44,1,0,0} gives 300.
         */
        int byte2int(byte[] b) {
            int i1 = b[0] & 0xff;
            int i2 = (b[1] & 0xff) << 8;
            int i3 = (b[2] & 0xff) << 16;
            int i4 = (b[3] & 0xff) << 24;

            return i1 | i2 | i3 | i4;
        }

        /**
         * Retries until connected, sleeping 2 s after each failed or dropped connection. It stops
         * when the executor rejects a task or when the retry sleep is interrupted.
         */
        @Override
        public void run() {
            while (!connected) {
                logger.info("启动socket");
                try {
                    YcloudProfessionClient.startC();
                    socket = new Socket(ip, port);
                    // Set before the startup messages because sendSocketAction refuses to send
                    // while connected is false.
                    connected = true;
                    logger.info("启动获取域名" + UserConfig.getContextPath());
                    if (StringUtils.isNotEmpty(UserConfig.getContextPath())) {
                        JSONObject sendData = new JSONObject();
                        String uuid = UUID.fastUUID().toString();
                        sendData.put("domain", UserConfig.getContextPath());
                        sendSocketAction(VirtualDiskActionCode.SET_DOMAIN, sendData, uuid);
                    }
                    // Sends the user id with empty tokens directly rather than through
                    // writeCookie, so no fallback to stored tokens happens here.
                    if (!UserConfig.getUserId().equals("0")) {
                        JSONObject sendData = new JSONObject();
                        String uuid = UUID.fastUUID().toString();
                        sendData.put("access_token", "");
                        sendData.put("refresh_token", "");
                        sendData.put("userId", UserConfig.getUserId());
                        sendSocketAction(1, sendData, uuid);
                    }
                    // A startup send that failed will have cleared connected, so the heartbeat is
                    // started only if the link survived.
                    if (connected) {
                        logger.info("************是否新建线程");
                        connectSendSocket = true;
                        virtualDiskClientSocketHeartCheck = new VirtualDiskClientSocketHeartCheck();
                        YcloudProfessionClient.es.execute(virtualDiskClientSocketHeartCheck);
                    }
                    while (connected) {
                        // A fresh empty buffer per frame; bytes holds the header and then the
                        // whole frame.
                        byte[] bytes = new byte[0];
                        int counter = 0;
                        logger.info("线程内部是否接收消息正常");
                        InputStream reader = null;
                        String content = null;
                        try {
                            reader = socket.getInputStream();
                            // Reading into an empty array reads nothing. The actual waiting and
                            // end-of-stream checks happen in the header and body reads below,
                            // which throw on -1.
                            while (reader.read(bytes) != -1) {
                                logger.finer("获取bytes" + bytes.length);
                                logger.finer("read是否接收消息正常");
                                // Fills the 6-byte header, reading only what is still missing, so
                                // short reads across several calls are joined.
                                while (bytes.length < 6) {
                                    byte[] head = new byte[6 - bytes.length];
                                    logger.info("获取head" + head.length);
                                    counter = reader.read(head, 0, head.length);
                                    logger.info("获取counter" + counter);
                                    if (counter < 0) {
                                        throw new IOException("驻留服务连接已关闭");
                                    }
                                    bytes = mergebyte(bytes, head, 0, counter);
                                    logger.info("获取中合并后的bytes" + bytes.length);
                                    head = null;
                                    if (counter < 6) {
                                        continue;
                                    }
                                }
                                subBytes(bytes, 0, 2); // 标识符
                                byte[] templength = subBytes(bytes, 2, 4); // 标头长度
                                // The frame's total length, header included; 106 means a 100-byte
                                // body.
                                int length = byte2int(templength);
                                logger.finer("获取头内容字节长度" + length);
                                templength = null;
                                if (length < 6) {
                                    throw new IOException("包头长度错误: " + length);
                                }
                                int bodylength = length - 6;
                                if (bytes.length - 6 < bodylength) {
                                    // Since the header loop stops at exactly 6 bytes, this equals
                                    // bodylength. For example, 30006 gives 30000 body bytes still
                                    // to read.
                                    int bodyCount = length - 6 + 6 - bytes.length;
                                    ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
                                    byte[] bodyByte = new byte[10240];
                                    int index = 0; // 相对位置起始
                                    int readCount = 0; // 读取的字长
                                    while (index <= bodyCount - 1) {
                                        int readLength = bodyCount;
                                        // Bodies over 10240 bytes are requested 1024 bytes at a
                                        // time, and smaller ones in one request. Each request is
                                        // capped at what remains, so no byte of the next frame is
                                        // consumed.
                                        if (readLength > 10240) {
                                            readLength = 1024;
                                        }
                                        if (readLength > (bodyCount - index)) {
                                            readLength = bodyCount - index;
                                        }
                                        try {
                                            readCount = reader.read(bodyByte, 0, readLength); // 获取返回字长
                                        } catch (Exception e) {
                                            logger.severe("获取byte内容报错" + e.getMessage());
                                            throw e;
                                        }
                                        logger.finer("循环获取字长" + readCount);
                                        // End of stream mid-body aborts the connection, since the
                                        // frame cannot be completed.
                                        if (readCount < 0) {
                                            logger.severe("获取byte内容小于0结束");
                                            throw new IOException("驻留服务连接已关闭");
                                        } else {
                                            bodyStream.write(bodyByte, 0, readCount);
                                            index += readCount;
                                        }
                                    }
                                    byte[] received = bodyStream.toByteArray();
                                    bytes = mergebyte(bytes, received, 0, received.length);
                                    bodyByte = null;
                                    received = null;

                                }
                                logger.finer("获取内容字节长度" + bytes.length);
                                byte[] body = new byte[0];
                                // Drops the 6 header bytes, leaving only the JSON body.
                                body = mergebyte(body, bytes, 6, bytes.length);
                                logger.finer("字节" + bytes + "长度" + bytes.length + "字节" + body + "长度" + body.length);
                                logger.finer("client receive body:" + new String(body, "utf-8"));
                                try {
                                    content = new String(body, StandardCharsets.UTF_8);
                                    // Dispatches the frame; a JSONException only discards this
                                    // frame, and the stream stays aligned because the whole frame
                                    // was already consumed.
                                    receiveSocketHandler(JSONUtil.parseObj(content));
                                } catch (JSONException e) {
                                    logger.severe("接收json解析异常 content内容:" + content);
                                }
                                bytes = null;
                                body = null;
                                content = null;
                                bytes = new byte[0];
                            }
                        } catch (java.lang.OutOfMemoryError e) {
                            // The socket is closed but connected stays true, so the next pass of
                            // the outer while calls getInputStream on the closed socket, which
                            // throws SocketException. The handler below then clears the flags, and
                            // the thread reconnects.
                            logger.severe("********************office程序堆栈溢出" + e.getMessage());
                            System.gc();
                            // 丢弃了半个包, 关闭连接后重连
                            try {
                                socket.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        } catch (Exception e) {
                            // Any read or parse failure ends this connection. Clearing both flags
                            // stops the heartbeat and makes sendSocketAction refuse until the
                            // retry loop reconnects.
                            logger.severe("*********************connected 连接错误异常" + e.getMessage());
                            connected = false;
                            connectSendSocket = false;
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            if (socket != null) {
                                try {
                                    socket.close();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    // Reached when the connect itself fails; the flags are reset and the outer
                    // loop retries after the sleep below.
                    logger.severe("sdk发包出错:" + e.getMessage());
                    connected = false;
                    connectSendSocket = false;
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }

                } catch (RejectedExecutionException e) {
                    // The executor refused the heartbeat thread, so this reader thread ends and no
                    // more reconnects are attempted.
                    logger.severe("线程池停用,不再监听启动");
                    return;
                }

                try {
                    logger.severe("*******************尝试连接socket后睡眠");
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }


        private VirtualDiskClientSocket() {
            super("VirtualDiskClientSocket");
        }
    }
}
