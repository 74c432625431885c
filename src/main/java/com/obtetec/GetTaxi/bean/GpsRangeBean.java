/*
 * Describes a rectangular latitude/longitude box that can carry an ordered map from flag keys to
 * lists of short codes, and tests whether a map point lies inside it. A box is built from a JSON
 * range record, from explicit bounds, or from four fixed presets that createAllRanges gathers into
 * one list. The JSON path filters its flag list against the map from getDefaultCouponMap, while
 * each preset builds its own map directly.
 */
package com.obtetec.GetTaxi.bean;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GpsRangeBean implements Serializable {
	private int seq;
	private double maxLongitude;
	private double minLongitude;
	private double maxLatitude;
	private double minLatitude;
	private LinkedHashMap<String, ArrayList<String>> dflagCouponMap;

	public GpsRangeBean(JSONObject rangeData) {
		// A missing key gives 0 for Seq and NaN for a bound; NaN fails every comparison, so
		// contains then returns false for all points.
		seq = rangeData.optInt("Seq");
		maxLongitude = rangeData.optDouble("LngMax");
		minLongitude = rangeData.optDouble("LngMin");
		maxLatitude = rangeData.optDouble("LatMax");
		minLatitude = rangeData.optDouble("LatMin");
		JSONArray dflagList = rangeData.optJSONArray("DFlagList");
		LinkedHashMap<String, ArrayList<String>> dflagCouponMap = null;
		// The map stays null when DFlagList is absent or empty, and keys with no default entry are
		// dropped. Entries keep DFlagList order, so ["P8","XX","P_"] gives {P8=[I,G,A,B],
		// P_=[G,A,B]}.
		if (dflagList != null && dflagList.length() > 0) {
			dflagCouponMap = new LinkedHashMap<String, ArrayList<String>>();
			for(int i = 0; i < dflagList.length(); i++) {
				// Each element must be a String; any other value makes this cast throw
				// ClassCastException out of the constructor.
				String key = (String)dflagList.opt(i);
				// A fresh default map is built on each pass, so the lists stored here are not
				// shared with other beans.
				LinkedHashMap<String, ArrayList<String>> defaultCouponMap = getDefaultCouponMap();
				if (defaultCouponMap.containsKey(key))
					dflagCouponMap.put(key, defaultCouponMap.get(key));
			}
		}
		this.dflagCouponMap = dflagCouponMap;
	}

	public GpsRangeBean(double maxLongitude, double minLongitude, double maxLatitude, double minLatitude) {
		this.maxLongitude = 0.0;
		this.minLongitude = 0.0;
		this.maxLatitude = 0.0;
		this.minLatitude = 0.0;
		// Reversed bounds are swapped so min never exceeds max: 120 given as max and 121 as min
		// are stored as min 120, max 121.
		if (minLongitude > maxLongitude) {
			double temp = minLongitude;
			minLongitude = maxLongitude;
			maxLongitude = temp;
		}
		if (minLatitude > maxLatitude) {
			double temp = minLatitude;
			minLatitude = maxLatitude;
			maxLatitude = temp;
		}
		this.maxLongitude = maxLongitude;
		this.minLongitude = minLongitude;
		this.maxLatitude = maxLatitude;
		this.minLatitude = minLatitude;
	}

	public GpsRangeBean() {
		maxLongitude = 0.0;
		minLongitude = 0.0;
		maxLatitude = 0.0;
		minLatitude = 0.0;
	}

	/**
	 * Copies the four bounds only; seq stays 0 and the flag map stays null.
	 */
	public GpsRangeBean(GpsRangeBean other) {
		maxLongitude = other.maxLongitude;
		minLongitude = other.minLongitude;
		maxLatitude = other.maxLatitude;
		minLatitude = other.minLatitude;
	}

	/**
	 * Each bound is parsed separately, and a null, empty or unparsable string sets just that bound
	 * to 0.0. Bounds are stored as given, without the swap the double constructor applies.
	 */
	public GpsRangeBean(String maxLongitude, String minLongitude, String maxLatitude, String minLatitude) {
		this.maxLongitude = 0.0;
		this.minLongitude = 0.0;
		this.maxLatitude = 0.0;
		this.minLatitude = 0.0;
		try {
			this.maxLongitude = Double.valueOf(maxLongitude);
		} catch (Exception e) {
			this.maxLongitude = 0.0;
		}
		try {
			this.minLongitude = Double.valueOf(minLongitude);
		} catch (Exception e) {
			this.minLongitude = 0.0;
		}
		try {
			this.maxLatitude = Double.valueOf(maxLatitude);
		} catch (Exception e) {
			this.maxLatitude = 0.0;
		}
		try {
			this.minLatitude = Double.valueOf(minLatitude);
		} catch (Exception e) {
			this.minLatitude = 0.0;
		}
	}

	/**
	 * Returns a new map on every call, so a caller may change it without affecting other callers.
	 */
	public final LinkedHashMap<String, ArrayList<String>> getDefaultCouponMap() {
		LinkedHashMap<String, ArrayList<String>> map = new LinkedHashMap<String, ArrayList<String>>();
		map.put("P7", new ArrayList<String>(Arrays.asList("F", "I", "G", "A", "B")));
		map.put("PA", new ArrayList<String>(Arrays.asList("H", "I", "G", "A", "B")));
		map.put("P8", new ArrayList<String>(Arrays.asList("I", "G", "A", "B")));
		map.put("P_", new ArrayList<String>(Arrays.asList("G", "A", "B")));
		map.put("0_", new ArrayList<String>());
		return map;
	}

	/**
	 * This preset's map has no "P7" key and maps "0_" to [A, B], where the default map has an
	 * empty list.
	 */
	public static GpsRangeBean createCentralRange() {
		GpsRangeBean bean = new GpsRangeBean();
		bean.maxLongitude = 121.352749;
		bean.minLongitude = 120.469384;
		bean.maxLatitude = 24.438210;
		bean.minLatitude = 24.008596;
		LinkedHashMap<String, ArrayList<String>> map = new LinkedHashMap<String, ArrayList<String>>();
		map.put("PA", new ArrayList<String>(Arrays.asList("H", "I", "G", "A", "B")));
		map.put("P8", new ArrayList<String>(Arrays.asList("I", "G", "A", "B")));
		map.put("P_", new ArrayList<String>(Arrays.asList("G", "A", "B")));
		map.put("0_", new ArrayList<String>(Arrays.asList("A", "B")));
		bean.dflagCouponMap = map;
		return bean;
	}

	public static GpsRangeBean createNorthRange() {
		GpsRangeBean bean = new GpsRangeBean();
		bean.maxLongitude = 122.062546;
		bean.minLongitude = 120.885173;
		bean.maxLatitude = 25.326746;
		bean.minLatitude = 24.920000;
		LinkedHashMap<String, ArrayList<String>> map = new LinkedHashMap<String, ArrayList<String>>();
		map.put("P7", new ArrayList<String>(Arrays.asList("F", "I", "G", "A", "B")));
		map.put("P8", new ArrayList<String>(Arrays.asList("I", "G", "A", "B")));
		map.put("P_", new ArrayList<String>(Arrays.asList("G", "A", "B")));
		map.put("0_", new ArrayList<String>());
		bean.dflagCouponMap = map;
		return bean;
	}

	public static GpsRangeBean createSouthernRange() {
		GpsRangeBean bean = new GpsRangeBean();
		bean.maxLongitude = 120.432574;
		bean.minLongitude = 120.017866;
		bean.maxLatitude = 23.352887;
		bean.minLatitude = 22.489816;
		LinkedHashMap<String, ArrayList<String>> map = new LinkedHashMap<String, ArrayList<String>>();
		map.put("P8", new ArrayList<String>(Arrays.asList("I", "G", "A", "B")));
		map.put("P_", new ArrayList<String>(Arrays.asList("G", "A", "B")));
		map.put("0_", new ArrayList<String>(Arrays.asList("A", "B")));
		bean.dflagCouponMap = map;
		return bean;
	}

	public static GpsRangeBean createWholeIslandRange() {
		GpsRangeBean bean = new GpsRangeBean();
		bean.maxLongitude = 122.062546;
		bean.minLongitude = 120.02248746420463;
		bean.maxLatitude = 25.316520070750173;
		bean.minLatitude = 21.88168627010465;
		LinkedHashMap<String, ArrayList<String>> map = new LinkedHashMap<String, ArrayList<String>>();
		map.put("P_", new ArrayList<String>(Arrays.asList("G", "A", "B")));
		map.put("0_", new ArrayList<String>(Arrays.asList("A", "B")));
		bean.dflagCouponMap = map;
		return bean;
	}

	/**
	 * The regional boxes come before the whole-island box, so a scan that stops at the first box
	 * containing a point picks a regional box where they overlap.
	 */
	public static ArrayList<GpsRangeBean> createAllRanges() {
		ArrayList<GpsRangeBean> result = new ArrayList<GpsRangeBean>();
		result.add(createNorthRange());
		result.add(createCentralRange());
		result.add(createSouthernRange());
		result.add(createWholeIslandRange());
		return result;
	}

	/**
	 * Returns the bean's own map, not a copy. It is null for the explicit-bounds constructors and
	 * when the JSON record had no usable flag list.
	 */
	public LinkedHashMap<String, ArrayList<String>> getDflagCouponMap() {
		return dflagCouponMap;
	}

	/**
	 * All four bounds are inclusive. With the central preset, latitude 24.2 and longitude 121.0
	 * give true, while longitude 121.4 is above 121.352749 and gives false.
	 */
	public boolean contains(LatLng latLng) {
		return (latLng.longitude <= maxLongitude && latLng.longitude >= minLongitude
				&& latLng.latitude <= maxLatitude && latLng.latitude >= minLatitude);
	}
}
