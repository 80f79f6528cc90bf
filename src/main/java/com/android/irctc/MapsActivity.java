package com.android.irctc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plots a train's route as one marker per stop, joined by red line segments. The route is fetched
 * for the "trainNumber" extra.
 */
public class MapsActivity extends FragmentActivity {

    private GoogleMap mMap; // Might be null if Google Play services APK is not available.
    String trainNumber;
    String results;
    Intent i;
    JSONArray route;
    Marker []markers;
    BitmapDescriptor markericon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        setUpMapIfNeeded();

        markericon = BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher);

        i=getIntent();

        trainNumber=i.getStringExtra("trainNumber");

        // The route is fetched in the background. Markers are drawn afterwards in onPostExecute.
        new SendData().execute();


    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }

    /**
     * Sets up the map if it is possible to do so (i.e., the Google Play services APK is correctly
     * installed) and the map has not already been instantiated.. This will ensure that we only ever
     * call {@link #setUpMap()} once when {@link #mMap} is not null.
     * <p/>
     * If it isn't installed {@link SupportMapFragment} (and
     * {@link com.google.android.gms.maps.MapView MapView}) will show a prompt for the user to
     * install/update the Google Play services APK on their device.
     * <p/>
     * A user can return to this FragmentActivity after following the prompt and correctly
     * installing/updating/enabling the Google Play services. Since the FragmentActivity may not
     * have been completely destroyed during this process (it is likely that it would only be
     * stopped or paused), {@link #onCreate(Bundle)} may not be called again so we should call this
     * method in {@link #onResume()} to guarantee that it will be called.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * This is where we can add markers or lines, add listeners or move the camera.
     * <p/>
     * This should only be called once and when we are sure that {@link #mMap} is not null.
     */
    private void setUpMap() {
    }

    /**
     * Runs on the UI thread from onPostExecute and needs both route and mMap to be set. Markers
     * are stored in markers in route order so drawline can join neighbouring stops.
     */
    public void setPointers() throws JSONException {
        markers=new Marker[route.length()];

        for(int i=0;i<route.length();i++)
        {
            JSONObject jobj_route=route.getJSONObject(i);

            // Coordinates arrive as strings. Double.parseDouble throws NumberFormatException on a
            // non-numeric value, and that exception is not a JSONException.
            String lng=jobj_route.getString("lng");
            String lat=jobj_route.getString("lat");
            String code=jobj_route.getString("code");
            String fullname=jobj_route.getString("fullname");
            String state=jobj_route.getString("state");
            String schdep=jobj_route.getString("schdep");
            String scharr=jobj_route.getString("scharr");

            // The snippet puts code, state, departure and arrival on separate lines using \n.
            markers[i]=mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(lat),Double.parseDouble(lng))).title(fullname)
            .snippet("Code: "+code+"\n"+"State: "+state+"\n"+"Departure Time: "+schdep+"\n"+"Arrival Time: "+scharr).icon(markericon));

        }
        drawline();
    }

    public void drawline()
    {

        // n stops give n-1 segments, each from stop i to stop i+1. For example, 4 stops draw 3
        // segments.
        for(int i=0;i<route.length()-1;i++)
        {
            PolylineOptions polylineoptions=new PolylineOptions().add(markers[i].getPosition(),markers[i+1].getPosition())
                    .width(5)
                    .color(Color.RED);

            mMap.addPolyline(polylineoptions);

        }

        // Centres the camera on the first stop at zoom 10, so at least one stop is needed.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(markers[0].getPosition(), 10));
    }

    /**
     * Runs on the background thread. It fills route, which setPointers reads later on the UI
     * thread.
     */
    public void checkSchedule() throws JSONException
    {
        JSONParser obj=new JSONParser();
        // Only the "route" array of the response is kept.
        route=obj.checkSchedule(trainNumber).getJSONArray("route");
        results=route.toString();
        Log.d("results",results);

    }

    private class SendData extends AsyncTask<Void,Void,Void>
    {
        private ProgressDialog dialog;

        protected void onPreExecute()
        {
            dialog = new ProgressDialog(MapsActivity.this);
            dialog.setMessage("Please Wait...");
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        protected Void doInBackground(Void... unused)
        {

            try {
                // A JSONException is caught here, and route then keeps whatever value it had
                // before.
                checkSchedule();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The progress dialog is dismissed before the markers and lines are drawn.
         * A screen closed or rotated away meanwhile is left alone; a train without stops gets no
         * markers.
         */
        protected void onPostExecute(Void result) {
            if (isFinishing() || isChangingConfigurations()) return;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                if (route != null && route.length() > 0) setPointers();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);

        }
    }

}
