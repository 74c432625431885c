/*
 * Represents a saved place: a name plus an Address with text and coordinates. It is loaded from
 * the local FavoriteEditor store or from a JSON array. Each store lookup opens a FavoriteEditor,
 * runs one query and closes it, so no editor is kept between calls.
 */
package com.obtetec.GetTaxi.bean;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.data.Address;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;
import unnamed.FavoriteEditor;

public class FavoriteBean implements Serializable {

    private String id;
    private String name;
    private Address address;

    /**
     * Looks up the favorite saved under a fixed label and returns what findByName gives.
     */
    static public FavoriteBean getCompanyFavorite(Context context) {
        FavoriteBean bean = null;
        FavoriteEditor favoriteEditor = new FavoriteEditor(context);
        favoriteEditor.open();
        bean = favoriteEditor.findByName("公司");
        favoriteEditor.close();
        return bean;
    }

    /**
     * Same as the company lookup, but with a different fixed label.
     */
    static public FavoriteBean getHomeFavorite(Context context) {
        FavoriteBean bean = null;
        FavoriteEditor favoriteEditor = new FavoriteEditor(context);
        favoriteEditor.open();
        bean = favoriteEditor.findByName("住家");
        favoriteEditor.close();
        return bean;
    }

    public static ArrayList<FavoriteBean> loadAll(Context context) {
        ArrayList<FavoriteBean> favorites = null;
        FavoriteEditor favoriteEditor = new FavoriteEditor(context);
        favoriteEditor.open();
        favorites = favoriteEditor.findAll();
        favoriteEditor.close();
        return favorites;
    }

    /**
     * An entry that fails to parse is logged together with the whole array and skipped, so the
     * result can be shorter than the input.
     */
    public static ArrayList<FavoriteBean> fromJsonArray(JSONArray array) {
        ArrayList<FavoriteBean> result = new ArrayList<>(array.length());
        for (int i = 0, n = array.length(); i < n; i++) {
            try {
                result.add(new FavoriteBean(array.getJSONObject(i)));
            }
            catch (Exception e) {
                ErrorLogger.log(e, "array", array.toString());
            }
        }
        return result;
    }

    public Address getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Requires name, addr, lat and lng, throwing JSONException if any is missing or not
     * convertible; id is not read and stays null.
     */
    public FavoriteBean(JSONObject jsonObject) throws JSONException
    {
        // {"name":"na","addr":"addr","lat":-1,"lng":-1},

        this.name = jsonObject.getString("name");
        String addressStr = jsonObject.getString("addr");
        double lat = jsonObject.getDouble("lat");
        double lng = jsonObject.getDouble("lng");
        LatLng latLng = new LatLng(lat, lng);
        this.address = new Address(addressStr, latLng);
    }

    public FavoriteBean(String id, String name, Address address) {
        this.id = id;
        this.name = name;
        this.address = address;
    }

}
