package com.github.sydefen.sbunitity.tools;

/**
 * 文件路径辅助类
 */
public class FileHelper {
    /**
     * 把长字符串按指定长度拆分为路径，如 ("abcdefg", 3) 得到 "abc/def/g"
     * @param str 长字符串
     * @param splitLen 每段长度
     * @return 以/连接的路径
     */
    public static String longStringAsPath(String str, int splitLen) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i += splitLen) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(str, i, Math.min(i + splitLen, str.length()));
        }
        return sb.toString();
    }
}
