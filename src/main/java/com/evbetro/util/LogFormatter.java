/*
 * Formats java.util.logging records as one line each: local time with milliseconds, level name,
 * numeric thread id, source class and method, and the message after parameters are filled in by
 * formatMessage. When a record carries an exception, its full stack trace follows on the next
 * lines.
 */
package com.evbetro.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * 日志格式: 每条记录一行, 时间 级别 [线程] 类.方法 - 消息, 有异常时在其后附上堆栈
 */
public class LogFormatter extends Formatter {

    @Override
    public String format(LogRecord record) {
        StringBuilder sb = new StringBuilder();
        // SimpleDateFormat is not thread-safe, so a new one is built for each record rather than
        // shared between threads that log at the same time.
        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getMillis())))
                .append(' ').append(record.getLevel().getName())
                .append(" [").append(record.getThreadID()).append("] ")
                .append(record.getSourceClassName()).append('.').append(record.getSourceMethodName())
                .append(" - ").append(formatMessage(record))
                .append(System.lineSeparator());
        // The trace is appended after the line separator, so it starts on its own line and ends
        // with printStackTrace's own newline.
        if (record.getThrown() != null) {
            StringWriter sw = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(sw));
            sb.append(sw);
        }
        return sb.toString();
    }
}
