/*
 * Plain data holder for a group's end record with participant entries.
 */
package com.example.message;

import java.util.ArrayList;

public class TalkEnd {
   public int groupType;
   public int groupLevel;
   public long groupId;
   public int count;
   
   public ArrayList<ParticipantEntry> items;
}
