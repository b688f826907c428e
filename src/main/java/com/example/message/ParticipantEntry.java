/*
 * Plain data holder pairing a user id with an integer state.
 */
package com.example.message;

public class ParticipantEntry {
	public long userId;
	public int state;
}
