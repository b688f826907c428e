/*
 * Holds mutable talkback session state. The constructor sets conferId and callerId to -1, meaning
 * none, and starts an empty member list.
 */
package com.example.message;

import java.util.ArrayList;

public class CallState {
   public int conferId;
   public long currentCallerId;
   public int sessionId;
   public long callerId;
   public ArrayList<Long> members;
   public int callType;
   public long startTime;
   public CallState(){
    conferId = -1;
    callerId = -1;
    members = new ArrayList<Long>();
   }
}
