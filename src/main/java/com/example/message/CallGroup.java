package com.example.message;

import java.util.ArrayList;

/**
 * The talk group whose members may call in. groupId -1 means no group is set, and then every
 * caller is let through.
 */
public class CallGroup {
	public long groupId = -1;
	public ArrayList<Long> allowedIds = new ArrayList<Long>();
	public long ownerId = -1;
}
