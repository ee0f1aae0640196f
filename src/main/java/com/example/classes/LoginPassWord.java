/*
 * Builds login credentials for a request: the login id is URL-encoded, and the password is either
 * MD5-hashed with a fixed prefix or AES-encrypted, then URL-encoded. Failures are reported through
 * hasError instead of being thrown.
 */
package com.example.classes;

import android.util.Base64;

import com.example.mytools.AesUtil;
import com.example.mytools.StringUtils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LoginPassWord {
    public boolean hasError;
    public String loginId;
    public String passWord;

    public static LoginPassWord CreateLoginPassWord(String loginId, String passWord) {
        LoginPassWord rl = new LoginPassWord();
        try {
            rl.loginId = URLEncoder.encode(loginId);
            rl.passWord = GetPasswordHash(passWord);
        } catch (Exception e) {
            e.printStackTrace();
            // Set on any exception. Fields assigned before the failure keep their values, so check
            // hasError before using them.
            rl.hasError = true;
        }
        return rl;
    }

    public static LoginPassWord CreateLoginPassWordAes(String loginId, String passWord) {
        LoginPassWord rl = new LoginPassWord();
        try {
            rl.loginId = URLEncoder.encode(loginId);
            // A null or empty password leaves passWord null while hasError stays false.
            if (!StringUtils.isNullOrEmpty(passWord)) {
                rl.passWord = URLEncoder.encode(AesUtil.encrypt(passWord));
            }
        } catch (Exception e) {
            e.printStackTrace();
            rl.hasError = true;
        }
        return rl;
    }

    //（md5（加密字符串+密码）
    public static String GetPasswordHash(String orgPassword) throws NoSuchAlgorithmException {
        byte[] buf = MessageDigest.getInstance("MD5").digest(("P%y2K&ja" + orgPassword).getBytes());
        // A 16-byte digest gives 24 Base64 characters ending in "==". DEFAULT mode appends a
        // newline, which is stripped below, and URL-encoding turns the padding into "%3D%3D".
        String s = Base64.encodeToString(buf, Base64.DEFAULT);
        if (s.endsWith("\n")) {
            s = s.substring(0, s.length() - 1);
        }
        return URLEncoder.encode(s);
    }

}
