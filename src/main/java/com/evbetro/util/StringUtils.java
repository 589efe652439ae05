/*
 * Static helpers for null-safe emptiness checks, numeric version comparison, Java serialization to
 * and from byte arrays, and deciding whether a date-named file is more than three days old.
 */
package com.evbetro.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;

public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        // 注意此处为正则匹配，不能用".";
        String[] version1Array = version1.split("[._]");
        // Splitting on '.' or '_' makes "1_2" and "1.2" equal; a non-numeric part makes
        // Long.parseLong throw NumberFormatException.
        String[] version2Array = version2.split("[._]");
        int index = 0;
        // 获取最小长度值
        int minLen = Math.min(version1Array.length, version2Array.length);
        // 循环判断每位的大小
        long diff = 0;
        // diff is assigned inside the condition, so the loop stops with index on the first
        // differing part: "1.10" against "1.9" stops at index 1 with diff 1 and returns 1.
        while (index < minLen
                && (diff = Long.parseLong(version1Array[index])
                - Long.parseLong(version2Array[index])) == 0) {
            index++;
        }

        // Extra trailing parts count only if non-zero, so "1.2.0" equals "1.2" but "1.2.1" is
        // greater.
        if (diff == 0) {
            // 如果位数不一致，比较多余位数
            for (int i = index; i < version1Array.length; i++) {
                if (Long.parseLong(version1Array[i]) > 0) {
                    return 1;
                }
            }

            for (int i = index; i < version2Array.length; i++) {
                if (Long.parseLong(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }

    }


    public static byte[] objectToBytes(Object obj) throws IOException {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
             ObjectOutputStream oos = new ObjectOutputStream(out);)
                {

            oos.writeObject(obj);
            // Flushing moves the object stream's buffered data into out before its bytes are
            // copied.
            oos.flush();
            return out.toByteArray();
        }
    }

    public static Object bytesToObject(byte[] bytes) throws IOException,
            ClassNotFoundException {
        try (ByteArrayInputStream in = new ByteArrayInputStream(bytes);
             ObjectInputStream ois = new ObjectInputStream(in);){
            return  ois.readObject();
              }
    }


    /**
     * 判断是否可以删除
     */
    public static boolean compareDate(String  name){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if(!isNotEmpty(name)){
                return false;
            }
            // Only the text before the first '.' is parsed as yyyy-MM-dd; a name with no '.' makes
            // substring throw, and the catch returns false.
            name = name.substring(0,name.indexOf('.'));
            // 72 * 60 * 60 * 1000 is 259,200,000 ms, measured from midnight of the parsed date in
            // the default time zone.
            if ((System.currentTimeMillis() - formatter.parse(name).getTime()) <= 72 * 60 * 60 * 1000) {
                //日志没有超过3天
                return  false;
            }
            
        } catch (Exception e) {
            System.out.println("删除日志报错:" + e.getMessage());
            return  false;
        }
        return  true;
    }
}
