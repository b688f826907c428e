/*
 * Holder that wraps a single integer status value.
 */
package com.example.message;

public class StatusCode {
	public int value;
}
