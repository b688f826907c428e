/*
 * Authentication payload: sendAuthentication writes token at offset 12 and flags4 at 52.
 */
package com.example.message2;

// 认证请求 (0x0001)
public class Authentication extends Header {
     public String token;
    public int flags4;
}
