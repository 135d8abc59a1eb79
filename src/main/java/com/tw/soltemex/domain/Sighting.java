/*
 * Records one sighting in the Sightings table and converts it to and from JSON. A new instance
 * starts with a random clientUid, the creation time, status Unsubmitted and preset duration,
 * shape, brightness, color and fragment values, so it can be saved before every field is filled
 * in. The own-sightings screen moves status from Unsubmitted to Submitted once the upload task
 * hands the sighting back; no code here sets the later states.
 */
package com.tw.soltemex.domain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.tw.soltemex.util.ObjectMapperFactory;

import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.UUID;

@Table(name="Sightings")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Sighting extends Model {
	/**
	 * Generated on the client; with REPLACE, saving another row with the same clientUid overwrites
	 * the stored one.
	 */
	@Column(name="clientUid", unique=true, onUniqueConflict=Column.ConflictAction.REPLACE)
	public String clientUid = UUID.randomUUID().toString();
	
	@Column(name="date")
	public Date date = new GregorianCalendar(TimeZone.getTimeZone("UTC")).getTime();
	
	@Column(name="submitterNotes")
	public String submitterNotes;
	
	/**
	 * Stored as the enum's name; the upload query compares against Status.Unsubmitted.toString().
	 */
	@Column(name="status")
	public Status status = Status.Unsubmitted;
	
	@Column(name="duration")
	public Double duration = 1.0;
	
	@Column(name="flareShape")
	public FlareShape flareShape = FlareShape.shape1;
	
	@Column(name="brightness")
	public Integer brightness = -5;
	
	@Column(name="colorRed")
	public Double colorRed = 1.0;
	
	@Column(name="colorGreen")
	public Double colorGreen = 0.71;
	
	@Column(name="colorBlue")
	public Double colorBlue = 0.48;
	
	@Column(name="latitude")
	public Double latitude;
	
	@Column(name="longitude")
	public Double longitude;
	
	@Column(name="altitude")
	public Double altitude;
	
	@Column(name="azimuthStart")
	public Double azimuthStart;
	
	@Column(name="elevationStart")
	public Double elevationStart;
	
	@Column(name="azimuthEnd")	
	public Double azimuthEnd;

	@Column(name="elevationEnd")
	public Double elevationEnd;
	
	@Column(name="fragments")
	public Integer fragments = 0;	
	
	@Column(name="sound")
	public boolean sound;
	
	@Column(name="soundDate")
	public Date soundDate;
	
	@Column(name="submitterName")
	public String submitterName;
	
	@Column(name="submitterEmail")
	public String submitterEmail;

	/**
	 * Compared with the device's ANDROID_ID to split the own-sightings and recent-sightings lists.
	 */
	@Column(name="submitterUid")
	public String submitterUid;
	
	@Column(name="scientistNotes")
	public String scientistNotes;
	
	public static enum Status {
		Unsubmitted,
		Submitted,
		Corroborated,
		Found,
		Confirmed
	}
	
	public static enum FlareShape {
		shape1, shape2, shape3, shape4, shape5
	}

	public static Sighting fromJSON(String jsonString) {
		try {
			ObjectMapper mapper = new ObjectMapper();
			// Expects underscore keys: for example client_uid fills clientUid and submitter_notes
			// fills submitterNotes.
			mapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
			return mapper.readValue(jsonString, Sighting.class);
		}
		catch (IOException e) {
			// An IOException, including one from malformed JSON, is rethrown unchecked, so callers
			// need no try block.
			throw new RuntimeException(e);
		}
	}

	public String toJSON() {
		try {
			// Writes with the mapper from ObjectMapperFactory, not the underscore-naming mapper
			// built in fromJSON, so key names follow that factory's settings.
			ObjectMapper mapper = ObjectMapperFactory.mapper();
			return mapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			throw new RuntimeException(e);
		}
	}
}
