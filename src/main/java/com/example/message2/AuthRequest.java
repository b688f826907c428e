/*
 * Registration payload: sendRegister writes account from offset 12 and flags2 at 52.
 */
package com.example.message2;

// 注册包 (0x00C8)
public class AuthRequest extends Header {
    public String account;
    public int flags2;
}
