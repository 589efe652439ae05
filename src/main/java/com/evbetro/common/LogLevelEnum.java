/*
 * Declares the log levels a UserConfig can take; WARNING, the one level Example passes, is the
 * only constant.
 */
package com.evbetro.common;

/**
 * 日志级别
 */
public enum LogLevelEnum {
    WARNING
}
