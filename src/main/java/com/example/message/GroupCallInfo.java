/*
 * Group call request. conferId and targetId start at -1, and startGroupCall dials the userId of
 * each entry in members.
 */
package com.example.message;

import java.util.ArrayList;

public class GroupCallInfo {
   public int callType;
   public int sessionId;
   public long targetId;
   public ArrayList<MemberInfo> members;
   public long startTime;
   public int state;
   public short flag;
   public int conferId;
   public GroupCallInfo(){
    this.conferId = -1;
    this.targetId = -1;
   }
}
