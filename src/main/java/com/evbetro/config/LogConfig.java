/*
 * Sets up a given logger to write UTF-8 logs into a yozo folder in the user's home, rotating
 * through files, and in debug or FINE mode to the console too.
 */
package com.evbetro.config;

import com.evbetro.util.LogFormatter;

import java.io.File;
import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 日志配置信息
 *
 */
public class LogConfig {

    /**
     * 创建yozo日志文件夹
     * @throws IOException
     */
    private static void createLogFilePath() throws IOException {
        String userDir = System.getProperty("user.home")+File.separator + "yozo";
        File file = new File(userDir);
        if (!file.exists()) {
            // If the folder can't be made, the IOException is caught in setLogingProperties and no
            // handlers are attached.
            if (!file.mkdir()) {
                throw new IOException("创建日志文件夹失败");
            }
        }
    }

    public static void setLogingProperties(Logger logger) {
        try {
            createLogFilePath();
            int limit = 1024 * 1024 * 30; //30M
            // %h is the user home and %g the rotation index, so logs cycle from YCSDK_0_0.log to
            // YCSDK_0_2.log at up to 30 MB each, appending across restarts.
            FileHandler fh = new FileHandler("%h/yozo/YCSDK_%u_%g.log", limit,3,true);
            logger.addHandler(fh);

            fh.setEncoding("UTF-8");
            logger.setUseParentHandlers(false);
            // A level the caller already set, such as FINE, is kept; only an unset level becomes
            // INFO.
            if (logger.getLevel() == null) {
                logger.setLevel(Level.INFO);
            }
            fh.setFormatter(new LogFormatter());
            if (SystemConfig.isDebug || Level.FINE.equals(logger.getLevel())) {
                ConsoleHandler consoleHandler = new ConsoleHandler();
                consoleHandler.setFormatter(new LogFormatter());
                consoleHandler.setLevel(Level.FINE);
                logger.addHandler(consoleHandler);
            }
        } catch (SecurityException | IOException e) {
            logger.log(Level.SEVERE,"error to set log config: {0}",e.getMessage());
        }
    }
}
