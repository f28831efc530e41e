/*
 * Reads an INI-style config file under the app's files directory line by line and picks values out
 * of named sections. Login fields come from the "[Community]" section into a LoginInfoBean, and a
 * comma-separated search history comes from "[meiCamSearchHistory]". Each reader returns an empty
 * result when the file is missing or reading fails, and stops at the first line that closes its
 * search. unicodeToString turns escaped characters in the history value back into text before the
 * value is split.
 */
package com.veltatix.util;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.user.LoginInfoBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description : 解析本地配置文件中的用户信息和搜索历史，文件不存在时返回空对象
 */
public class QTDataParse {

    /**
     * Returns a bean holding only the fields it found. The userToken line ends the scan.
     */
    public static LoginInfoBean getUserInfoFromFile() {
        LoginInfoBean info = new LoginInfoBean();
        String filePath = AppConfig.getInstance().getContext().getFilesDir() + File.separator +
                ".config"+File.separator+"MeiCam" + File.separator + "video360.conf";
        File file = new File(filePath);
        if (!file.exists()) {
            return info;
        }
        FileInputStream fis = null;
        boolean isReadUserInfo = false;
        try {
            fis = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String tmp;
            while ((tmp = reader.readLine()) != null) {
                // Keys are matched only after the header line has been seen. The header check
                // comes last in the loop, so the header line itself is never parsed as a key. The
                // flag is never cleared, so matching keys in later sections are read too.
                if (isReadUserInfo&&tmp.startsWith("Authentication\\userChannelID")){
                    // A value must split into exactly two parts. A value containing "=" gives more
                    // parts, and "key=" gives only one part because split drops trailing empty
                    // strings, so both cases are skipped.
                    String[] values = tmp.split("=");
                    if(Objects.nonNull(values)&&values.length==2){
                        String userChannelID = values[1];
                        String[] chinelIDS = userChannelID.split(",");
                        info.setUserChannelID(chinelIDS);
                    }
                }
                if (isReadUserInfo&&tmp.startsWith("Authentication\\userId")){
                    String[] values = tmp.split("=");
                    if(Objects.nonNull(values)&&values.length==2){
                        String userId = values[1];
                        info.setUserId(userId);
                    }
                }
                if (isReadUserInfo&&tmp.startsWith("Authentication\\userToken") )  {
                    String[] values = tmp.split("=");
                    if(Objects.nonNull(values)&&values.length==2){
                        String userToken = values[1];
                        info.setUserToken(userToken);
                    }
                    // Returning here means userChannelID or userId lines placed after the token
                    // are never read.
                    return info;
                }
                if (tmp.startsWith("[Community]")) {
                    isReadUserInfo = true;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }

    public static List<String> getSearchKeys() {
        List<String> keys = new ArrayList<>();
        String filePath = AppConfig.getInstance().getContext().getFilesDir() + File.separator +
                ".config"+File.separator+ "video360.conf";
        File file = new File(filePath);
        if (!file.exists()) {
            return keys;
        }
        FileInputStream fis = null;
        boolean isReadUserInfo = false;
        try {
            fis = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String tmp;
            while ((tmp = reader.readLine()) != null) {
                // The first "history" line after the header ends the method, whether or not its
                // value could be parsed.
                if (isReadUserInfo && tmp.startsWith("history")) {
                    String[] values = tmp.split("=");
                    if (Objects.nonNull(values) && values.length == 2) {
                        String unicodeKeys = values[1];
                        String[] unKeys = unicodeToString(unicodeKeys).split(",");
                        if (Objects.nonNull(unKeys)) {
                            Collections.addAll(keys, unKeys);
                            return keys;
                        }
                    }
                    return keys;
                }
                if (tmp.startsWith("[meiCamSearchHistory]")) {
                    isReadUserInfo = true;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return keys;
    }

    private static String unicodeToString(String unicodeStr) {
        String temp = unicodeStr.replace("\\x", "\\u");
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        String result = temp;
        Matcher matcher = pattern.matcher(temp);
        char ch;
        while (matcher.find()) {
            String group = matcher.group(2);
            ch = (char) Integer.parseInt(group, 16);
            String oldChar = matcher.group(1);
            // replace swaps every copy of this escape at once. A later match of the same escape
            // then finds nothing left to replace, which does no harm.
            result = result.replace(oldChar, ch + "");
        }
        return result;
    }

}
