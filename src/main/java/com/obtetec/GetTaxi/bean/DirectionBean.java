/*
 * Holds one route result: total distance and duration, the line of points, and for Directions
 * responses the bounding box and stop locations. Each static parse method reads one of three JSON
 * layouts. parseGeoJson also feeds every point into the static min/max fields, which all instances
 * share and nothing in this class clears, so they widen across every GeoJSON route parsed. The
 * LatLng fields are transient; writeObject/readObject carry the bounds and points as raw doubles,
 * while paths and locations are not written and come back null.
 */
package com.obtetec.GetTaxi.bean;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionBean implements Serializable {

	public transient LatLng northeast;
	public transient LatLng southwest;

	private int distance;
	private int duration;
	public transient ArrayList<LatLng> points;
	/**
	 * Each static extreme stores the whole point that set it, not just one coordinate.
	 */
	public static LatLng minLat;
	public static LatLng maxLat;
	public static LatLng minLng;
	public static LatLng maxLng;
	public transient ArrayList<ArrayList<LatLng>> paths;
	public transient ArrayList<LatLng> locations;


	public DirectionBean() {
	}

	public LatLng getMinLng() {
		return minLng;
	}

	public LatLng getMinLat() {
		return minLat;
	}

	/**
	 * Widens the four extremes to include the point, and a null field takes the first point given.
	 * For example, after (25.0,121.5) then (24.9,121.6), minLat is the second point and minLng is
	 * still the first.
	 */
	public static void updateBounds(LatLng latLng) {
		if (minLat == null || (minLat != null && latLng.latitude < minLat.latitude))
			minLat = latLng;

		if (maxLat == null || (maxLat != null && maxLat.latitude < latLng.latitude))
			maxLat = latLng;

		if (minLng == null || (minLng != null && minLng.longitude > latLng.longitude))
			minLng = latLng;

		if (maxLng == null || (maxLng != null && maxLng.longitude < latLng.longitude))
			maxLng = latLng;

	}

	/**
	 * Decodes an encoded path string into a sequence of LatLngs.
	 */
	public static ArrayList<LatLng> decodePolyline(String encodedPath) {
		// Follows the encoded polyline format. Each character minus 63 carries 5 payload bits,
		// least significant group first, and the 0x20 bit marks that more groups follow. An empty
		// string gives an empty list; a truncated one throws StringIndexOutOfBoundsException.
		int len = encodedPath.length();

		ArrayList<LatLng> path = new ArrayList<>();
		int index = 0;
		int lat = 0;
		int lng = 0;

		while (index < len) {
			int result = 0;
			int shift = 0;
			int b;
			do {
				b = encodedPath.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// The low bit is the sign. For example, a single group with b = 3 gives result 3,
			// which is odd, so the delta is ~1 = -2, or -0.00002 degrees after scaling.
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			// Values are deltas from the previous point, so lat and lng accumulate through the
			// loop.
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encodedPath.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dlng;

			// Coordinates are encoded as whole units of 1e-5 degrees.
			path.add(new LatLng(lat / 1E5, lng / 1E5));
		}

		return path;
	}

	/**
	 * Reads a Directions API route object: its bounds, leg totals, stop locations and overview
	 * polyline. A missing required key throws JSONException.
	 */
	public static DirectionBean parseDirectionsJson(JSONObject jObject) throws JSONException {

		DirectionBean bean = new DirectionBean();

		// Get the bounds
		JSONObject jsonBounds = jObject.getJSONObject("bounds");
		JSONObject jsonNortheast = jsonBounds.getJSONObject("northeast");
		double lat = jsonNortheast.getDouble("lat");
		double lon = jsonNortheast.getDouble("lng");
		bean.northeast = new LatLng(lat, lon);

		JSONObject jsonSouthwest = jsonBounds.getJSONObject("southwest");
		lat = jsonSouthwest.getDouble("lat");
		lon = jsonSouthwest.getDouble("lng");
		bean.southwest = new LatLng(lat, lon);

		// Get the legs
		JSONArray jsonLegs = jObject.getJSONArray("legs");
		// Takes the first leg's start plus every leg's end, so n legs give n+1 locations.
		bean.locations = new ArrayList<LatLng>(jsonLegs.length() + 1);
		bean.distance = 0;
		bean.duration = 0;
		for (int i = 0; i < jsonLegs.length(); i++) {
			JSONObject jsonLeg = jsonLegs.getJSONObject(i);

			// Leg values are summed, in meters and seconds as the Directions API reports them.
			bean.distance += jsonLeg.getJSONObject("distance").getInt("value");
			bean.duration += jsonLeg.getJSONObject("duration").getInt("value");

			// Fill the locations <origin, destination>
			if (i == 0) {
				JSONObject jsonStartLocation = jsonLeg.getJSONObject("start_location");
				lat = jsonStartLocation.getDouble("lat");
				lon = jsonStartLocation.getDouble("lng");
				bean.locations.add(new LatLng(lat, lon));
			}

			JSONObject jsonEndLocation = jsonLeg.getJSONObject("end_location");
			lat = jsonEndLocation.getDouble("lat");
			lon = jsonEndLocation.getDouble("lng");
			bean.locations.add(new LatLng(lat, lon));
		}

		// Get the polyline point list
		JSONObject jsonPolyline = jObject.getJSONObject("overview_polyline");
		String encodedPolyline = jsonPolyline.getString("points");
		bean.points = decodePolyline(encodedPolyline);

		return bean;
	}

	/**
	 * Accepts two layouts under route_api_response. One is a routes array whose first route's
	 * sections each add their shape points in order; the other is response.route[0].shape. Shape
	 * entries are "lat,lng" strings, and points stays null when no sections or shape array is
	 * present.
	 */
	public static DirectionBean parseRouteApiJson(JSONObject jObject) throws JSONException {

		DirectionBean bean = new DirectionBean();

		bean.distance = jObject.getInt("distance");
		bean.duration = jObject.getInt("duration");
		JSONArray shapeArray = null;
		if (jObject.getJSONObject("route_api_response").optJSONArray("routes") != null) {

			JSONArray shapeParents = jObject.getJSONObject("route_api_response").optJSONArray("routes").optJSONObject(0).optJSONArray("sections");

			if (shapeParents != null) {
				bean.points = new ArrayList<LatLng>();
				for (int i = 0; i < shapeParents.length(); i++) {
					shapeArray = shapeParents.optJSONObject(i).optJSONArray("shape");

					if (shapeArray != null && shapeArray.length() > 0) {
						for (int j = 0; j < shapeArray.length(); j++) {
							String temp[] = shapeArray.getString(j).split(",");
							bean.points.add(new LatLng(Double.parseDouble(temp[0]), Double.parseDouble(temp[1])));

						}
					}

				}
			}

		} else {
			JSONObject response = jObject.getJSONObject("route_api_response").optJSONObject("response");
			shapeArray = response.getJSONArray("route").optJSONObject(0).optJSONArray("shape");

			if (shapeArray != null) {
				bean.points = new ArrayList<LatLng>();

				if (shapeArray.length() > 0) {
					for (int i = 0; i < shapeArray.length(); i++) {

						String temp[] = shapeArray.getString(i).split(",");
						bean.points.add(new LatLng(Double.parseDouble(temp[0]), Double.parseDouble(temp[1])));


					}
				}

			}

		}
		return bean;
	}

	/**
	 * GeoJSON coordinate pairs are [longitude, latitude], hence index 1 for latitude and 0 for
	 * longitude. A missing number comes back from optDouble as NaN.
	 */
	public static DirectionBean parseGeoJson(JSONObject jObject) throws JSONException {

		DirectionBean bean = new DirectionBean();

		bean.distance = jObject.getInt("distance");
		bean.duration = jObject.getInt("duration");
		JSONArray geometryArray = jObject.optJSONObject("geometry").optJSONArray("coordinates");
		bean.points = new ArrayList<LatLng>(geometryArray.length());
		for (int i = 0; i < geometryArray.length(); i++) {

			double lat = geometryArray.optJSONArray(i).optDouble(1);
			double lon = geometryArray.optJSONArray(i).optDouble(0);

			LatLng loc = new LatLng(lat, lon);

			bean.points.add(loc);
			updateBounds(loc);

		}
		return bean;
	}

	/**
	 * Must read in the order writeObject wrote: northeast, southwest, point count, then the
	 * points. A pair with either coordinate equal to 0 is treated as absent, so points can end up
	 * shorter than the stored count.
	 */
	private void readObject(ObjectInputStream aInputStream) throws ClassNotFoundException, IOException {

		aInputStream.defaultReadObject();

		double lat = aInputStream.readDouble();
		double lng = aInputStream.readDouble();
		if (lat != 0 && lng != 0) {
			northeast = new LatLng(lat, lng);
		}
		lat = aInputStream.readDouble();
		lng = aInputStream.readDouble();
		if (lat != 0 && lng != 0) {
			southwest = new LatLng(lat, lng);
		}

		int length = aInputStream.readInt();
		points = new ArrayList<LatLng>(length);
		for (int i = 0; i < length; i++) {
			lat = aInputStream.readDouble();
			lng = aInputStream.readDouble();

			if (lat != 0 && lng != 0) {
				points.add(new LatLng(lat, lng));
			}
		}
	}

	/**
	 * Null bounds and null points are written as (0,0). points itself must not be null, since its
	 * size is written.
	 */
	private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
		aOutputStream.defaultWriteObject();

		if (northeast != null) {
			aOutputStream.writeDouble(northeast.latitude);
			aOutputStream.writeDouble(northeast.longitude);
		} else {
			aOutputStream.writeDouble(0);
			aOutputStream.writeDouble(0);
		}

		if (southwest != null) {
			aOutputStream.writeDouble(southwest.latitude);
			aOutputStream.writeDouble(southwest.longitude);
		} else {
			aOutputStream.writeDouble(0);
			aOutputStream.writeDouble(0);
		}

		aOutputStream.writeInt(points.size());

		for (LatLng latLng : points) {
			if (latLng != null) {
				aOutputStream.writeDouble(latLng.latitude);
				aOutputStream.writeDouble(latLng.longitude);
			} else {
				aOutputStream.writeDouble(0);
				aOutputStream.writeDouble(0);
			}
		}

	}

	public int getDistance() {
		return distance;
	}

	/**
	 * Rounds up: 1500 m gives 2 km, and 0 m gives 0.
	 */
	public int getDistanceKm() {
		return (int) Math.ceil(distance / 1000.0);
	}


	public int getDuration() {
		return duration;
	}

	/**
	 * Rounds up: 61 seconds gives 2 minutes.
	 */
	public int getDurationMinutes() {
		return (int) Math.ceil(duration / 60.0);
	}

	public ArrayList<LatLng> getPoints() {
		return points;
	}

	public ArrayList<ArrayList<LatLng>> getPaths() {
		return paths;
	}

	public LatLng getMaxLat() {
		return maxLat;
	}

	public LatLng getMaxLng() {
		return maxLng;
	}

}
