/*
 * Persists showers and holds the queries the shower screens run. Each static query builds an
 * ActiveAndroid Select over the Showers table and filters stored dates against the current time or
 * a DateUtils value; the list queries return every match, while nextPeak and lastPeak return only
 * the first row.
 */
package com.tw.soltemex.domain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tw.soltemex.util.DateUtils;

import java.util.Date;
import java.util.List;

@Table(name="Showers")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Shower extends Model {
	@Column(name="serverId", unique=true, onUniqueConflict=Column.ConflictAction.REPLACE)
	public Integer id;
	
	@Column(name="name")
	public String name;

	@Column(name="description")
	public String description;

	@Column(name="category")
	public String category;

	@Column(name="parentBody")
	public String parentBody;
	
	@Column(name="startDate")
	public Date startDate;
	
	@Column(name="endDate")
	public Date endDate;

	@Column(name="peakDate")
	public Date peakDate;

	@Column(name="zhr")
	public String zhr;

	@Column(name="velocity")
	public Double velocity;

	@Column(name="rightAscension")
	public Double rightAscension;
	
	@Column(name="declination")
	public Double declination;
	
	public boolean isActive() {
		Date now = new Date();
		// Both bounds are exclusive: at exactly startDate or endDate the shower counts as
		// inactive.
		return (now.after(startDate) && now.before(endDate));
	}

	public static List<Shower> currentShowers() {
		// Keeps showers whose endDate lies after the DateUtils.tomorrow() value, so one ending
		// before that moment is dropped even while it is still running; earliest start first.
		return new Select()
		.from(Shower.class)
		.where("endDate > ?", DateUtils.tomorrow().getTime())
		.orderBy("startDate ASC")
		.execute();
	}
	
	public static Shower nextPeak() {
		// Takes the earliest peak later than the DateUtils.yesterday() value, so a peak that has
		// only just passed still counts; executeSingle yields the first row, or null when none
		// match.
		return new Select()
			.from(Shower.class)
			.where("peakDate > ?", DateUtils.yesterday().getTime())
			.orderBy("peakDate ASC")
			.executeSingle();
	}
	
	public static Shower lastPeak() {
		// Most recent peak strictly before now, or null when every stored peak lies ahead.
		return new Select()
			.from(Shower.class)
			.where("peakDate < ?", new Date().getTime())
			.orderBy("peakDate DESC")
			.executeSingle();
	}

	public static List<Shower> majorShowers() {
		// The category must equal "Major" exactly; the same end-date cut-off as currentShowers
		// applies.
		return new Select()
		.from(Shower.class)
		.where("category = ? AND endDate > ?", "Major", DateUtils.tomorrow().getTime())
		.orderBy("startDate ASC")
		.execute();
	}

	public static List<Shower> minorShowers() {
		// The category must equal "Minor" exactly, with the same end-date cut-off and order as the
		// other list queries.
		return new Select()
		.from(Shower.class)
		.where("category = ? AND endDate > ?", "Minor", DateUtils.tomorrow().getTime())
		.orderBy("startDate ASC")
		.execute();
	}
}
