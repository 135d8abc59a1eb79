/*
 * Declares the Retrofit REST endpoints that read sightings, showers, announcements and pictures
 * and that post sightings. Both sightings calls return a map, and the task classes read its list
 * from the "sightings" key.
 */
package com.tw.soltemex.services;

import com.tw.soltemex.domain.Announcement;
import com.tw.soltemex.domain.Picture;
import com.tw.soltemex.domain.Shower;
import com.tw.soltemex.domain.Sighting;

import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

public interface FireballsService {

    @GET("/sightings")
    Map<String, List<Sighting>> allSightings();

    /**
     * The body is sent as JSON, and the reply has the same keyed shape as the GET.
     */
    @POST("/sightings")
    Map<String, List<Sighting>> syncSightings(@Body Map<String, Object> sightingJson);

    @GET("/showers")
    List<Shower> allShowers();

    @GET("/announcements")
    List<Announcement> allAnnouncements();

    @GET("/pictures")
    List<Picture> allPictures();

}
