package com.veldanix.pojo;

import com.google.gson.Gson;

/**
 * A position of the vehicle. toString() gives the JSON text that GPS(String) reads back.
 */
public class GPS {

	private double Lat;
	private double Lng;
	private String GPSLat;
	private String GPSLng;
	private String Address;
	private String GPSDateTime;
	private String Speed;
	private String Status;
	private String IsGPS;
	/** position in the drawn track, set locally */
	private int GpsIndex;

	public GPS() {
	}

	/** Rebuilds a GPS from the text of toString(); an unreadable text gives an empty GPS. */
	public GPS(String json) {
		GPS g = null;
		try {
			g = new Gson().fromJson(json, GPS.class);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (g != null) {
			Lat = g.Lat;
			Lng = g.Lng;
			GPSLat = g.GPSLat;
			GPSLng = g.GPSLng;
			Address = g.Address;
			GPSDateTime = g.GPSDateTime;
			Speed = g.Speed;
			Status = g.Status;
			IsGPS = g.IsGPS;
			GpsIndex = g.GpsIndex;
		}
	}

	public double getLat() {
		return Lat;
	}

	public double getLng() {
		return Lng;
	}

	public String getGPSLat() {
		return GPSLat;
	}

	public String getGPSLng() {
		return GPSLng;
	}

	public String getAddress() {
		return Address;
	}

	public String getGPSDateTime() {
		return GPSDateTime;
	}

	public String getSpeed() {
		return Speed;
	}

	public String getStatus() {
		return Status;
	}

	public String getIsGPS() {
		return IsGPS;
	}

	public int getGpsIndex() {
		return GpsIndex;
	}

	public void setGpsIndex(int gpsIndex) {
		GpsIndex = gpsIndex;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
