package c.i.a.a.b.geocode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Naver Maps reverse geocoding: coordinates ("longitude,latitude") to addresses. The key headers
 * come from the ApiKeyInterceptor of the client AboutPetApplication builds.
 */
public interface GeocodeApi {

    /**
     * orders picks the address kinds and their order in results (e.g. "addr,roadaddr"); output
     * must be "json", the service answers in XML otherwise.
     */
    @GET("map-reversegeocode/v2/gc")
    Call<GeocodeResponse> reverseGeocode(@Query("coords") String coords,
                                         @Query("orders") String orders,
                                         @Query("output") String output);

    /**
     * status.code 0 means results were found, 3 that there are none.
     */
    class GeocodeResponse {
        @SerializedName("status")
        public Status status;

        @SerializedName("results")
        public List<Result> results;
    }

    class Status {
        @SerializedName("code")
        public int code;

        @SerializedName("name")
        public String name;

        @SerializedName("message")
        public String message;
    }

    /**
     * One address kind: name is the order it answers ("addr" parcel address, "roadaddr" road
     * address, "legalcode", "admcode").
     */
    class Result {
        @SerializedName("name")
        public String name;

        @SerializedName("region")
        public Region region;

        @SerializedName("land")
        public Land land;
    }

    /**
     * area1 province/city, area2 district, area3 town (eup/myeon/dong), area4 village (ri).
     */
    class Region {
        @SerializedName("area1")
        public Area area1;

        @SerializedName("area2")
        public Area area2;

        @SerializedName("area3")
        public Area area3;

        @SerializedName("area4")
        public Area area4;
    }

    class Area {
        @SerializedName("name")
        public String name;
    }

    /**
     * For "addr": type "2" marks a mountain lot, number1-number2 is the lot number. For
     * "roadaddr": name is the road, number1-number2 the building number, addition0 the building
     * name and addition1 the postal code (type "zipcode").
     */
    class Land {
        @SerializedName("type")
        public String type;

        @SerializedName("name")
        public String name;

        @SerializedName("number1")
        public String number1;

        @SerializedName("number2")
        public String number2;

        @SerializedName("addition0")
        public Addition addition0;

        @SerializedName("addition1")
        public Addition addition1;
    }

    class Addition {
        @SerializedName("type")
        public String type;

        @SerializedName("value")
        public String value;
    }
}
