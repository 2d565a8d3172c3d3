/*
 * Small string helpers: version name and code from the package manager, HTML stripped to plain
 * text, and money formatting.
 */
package com.jalvizo.fuwumofang.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.text.DecimalFormat;

/**
 * 字符串工具：版本信息、HTML标签去除、金额千分位
 */
public class StringUtil {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 版本名称，如 "1.0"
     */
    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to "0" when the package info or its version name is missing; getVersionCode
        // falls back to 0.
        return info == null || info.versionName == null ? "0" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String delHTMLTag(String html) {
        if (html == null) {
            return "";
        }
        // Script and style blocks are removed first, together with their content, because the
        // general tag pattern would leave their code behind as text. The lazy [\s\S]*? spans line
        // breaks and stops at the first closing tag. Only &nbsp; is decoded.
        return html.replaceAll("<script[^>]*?>[\\s\\S]*?</script>", "")
                .replaceAll("<style[^>]*?>[\\s\\S]*?</style>", "")
                .replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ").trim();
    }

    /**
     * 千分位分隔，保留两位小数
     */
    public static String formatTosepara(float data) {
        // For example 1234567.5f gives "1,234,567.50". DecimalFormat rounds half-even by default.
        return new DecimalFormat("#,##0.00").format(data);
    }
}
