/*
 * Plain data holder for a destination: title, coordinates, route mode and address.
 */
package com.example.message;

public class Destination {

	public String title;
	public int coordType;
	public int routeMode;
	public double latitude;
	public double longitude;
	public String address;
}
