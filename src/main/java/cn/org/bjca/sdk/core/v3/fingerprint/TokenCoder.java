package cn.org.bjca.sdk.core.v3.fingerprint;

import android.text.TextUtils;

public class TokenCoder {
    public static final String[] SEPARATORS = {"y", "w", "q"};


    /**
     * 对 32 位 Token 插入分割字符后反转
     * <p>
     * 编码步骤
     * 1. 在 Token 中先插入分割字符： 在下标 8 处插入分割字符 y，在下标 13 处插入分割字符 w， 在下标 18 处插入分割字符 q
     * 例如: ABCDEFGHIJKLMNOPQRSTUVWXYZABCDEF
     * 插入分割字符后即： ABCDEFGHyIJKLwMNOPqQRSTUVWXYZABCDEF
     * 2. 执行反转字符操作
     * 继续上例操作后得到：FEDCBAZYXWVUTSRQqPONMwLKJIyHGFEDCBA
     *
     * <p>
     * 还原步骤
     * 1. 截取前 35 位
     * 2. 执行反转字符操作
     * 3. 去掉分割字符
     */
    public static String insertSeparators(String token) {
        // Empty string, not null, is returned for null, empty or non-32-character tokens.
        String privateKey = "";
        if (!TextUtils.isEmpty(token) && token.length() == 32) {
            StringBuilder builder = new StringBuilder(token);
            // Each insert shifts later characters, so indices 13 and 18 refer to the string after
            // the earlier insertions; the order must stay as is.
            builder.insert(8, SEPARATORS[0]);
            builder.insert(13, SEPARATORS[1]);
            builder.insert(18, SEPARATORS[2]);
            builder.reverse();
            privateKey = builder.toString();
        }
        return privateKey;
    }

    /**
     * Inverse of insertSeparators; returns null for input shorter than 35 characters, and any
     * characters past 35 are discarded.
     */
    public static String removeSeparators(String privateKey) {
        if (!TextUtils.isEmpty(privateKey) && privateKey.length() >= 35) {
            privateKey = privateKey.substring(0, 35);
            StringBuilder builder = new StringBuilder(privateKey);
            builder.reverse();
            // 删除分割字符
            builder.delete(8, 9);
            builder.delete(12, 13);
            builder.delete(16, 17);
            return builder.toString();
        }
        return null;
    }

}
