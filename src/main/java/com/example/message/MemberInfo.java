/*
 * Plain data holder for one member; startGroupCall reads only userId.
 */
package com.example.message;

public class MemberInfo {
   public long userId;
   public short level;
   public long phone;
   public int index;
   public MemberInfo() {
   }
}
