package c.i.a.a.b.geocode;

import android.text.TextUtils;

import c.i.a.a.b.net.NetworkUtils;

import java.io.IOException;

import retrofit2.Response;

/**
 * Runs on its own thread: asks the reverse geocoding service for the coordinates and keeps the
 * parcel address, road address and postal code in NetworkUtils' fields of those names, which
 * AppJsInterface.onIbrixClick sends. A failed call leaves the previous values; an answer without
 * an address kind empties that field.
 */
public class ReverseGeocodeTask implements Runnable {

    public final GeocodeApi api;
    public final String coords;

    public ReverseGeocodeTask(GeocodeApi api, String coords) {
        this.api = api;
        this.coords = coords;
    }

    @Override
    public void run() {
        Response<GeocodeApi.GeocodeResponse> response;
        try {
            response = api.reverseGeocode(coords, "addr,roadaddr", "json").execute();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        GeocodeApi.GeocodeResponse body = response.body();
        if (body == null) {
            return;
        }

        String parcelAddress = "";
        String roadAddress = "";
        String postalCode = "";
        if (body.results != null) {
            for (GeocodeApi.Result result : body.results) {
                if ("addr".equals(result.name)) {
                    parcelAddress = address(result, false);
                } else if ("roadaddr".equals(result.name)) {
                    roadAddress = address(result, true);
                    if (result.land != null && result.land.addition1 != null && "zipcode".equals(result.land.addition1.type)) {
                        postalCode = result.land.addition1.value;
                    }
                }
            }
        }

        NetworkUtils.parcelAddress = parcelAddress;
        NetworkUtils.roadAddress = roadAddress;
        NetworkUtils.postalCode = postalCode;
    }

    /**
     * Parcel: "area1 area2 area3 area4 [san ]number1[-number2]"; road: "area1 area2 road
     * number1[-number2]". Empty parts are skipped.
     */
    static String address(GeocodeApi.Result result, boolean road) {
        StringBuilder builder = new StringBuilder();
        if (result.region != null) {
            append(builder, result.region.area1);
            append(builder, result.region.area2);
            if (!road) {
                append(builder, result.region.area3);
                append(builder, result.region.area4);
            }
        }
        GeocodeApi.Land land = result.land;
        if (land != null) {
            if (road) {
                append(builder, land.name);
            }
            String number = TextUtils.isEmpty(land.number1) ? "" : land.number1;
            if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(land.number2)) {
                number += "-" + land.number2;
            }
            if (!road && "2".equals(land.type) && !TextUtils.isEmpty(number)) {
                number = "산" + number;
            }
            append(builder, number);
        }
        return builder.toString();
    }

    static void append(StringBuilder builder, GeocodeApi.Area area) {
        if (area != null) {
            append(builder, area.name);
        }
    }

    static void append(StringBuilder builder, String part) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(' ');
        }
        builder.append(part);
    }
}
