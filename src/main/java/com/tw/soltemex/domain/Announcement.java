/*
 * Stores announcements in the Announcements table and reads them from JSON, ignoring unknown keys.
 * The serverId column is unique with REPLACE, so saving an announcement whose id is already stored
 * overwrites that row.
 */
package com.tw.soltemex.domain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@Table(name="Announcements")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Announcement extends Model {
	@Column(name="serverId", unique=true, onUniqueConflict=Column.ConflictAction.REPLACE)
	public Integer id;
	
	@Column(name="caption")
	public String caption;
	
	@Column(name="description")
	public String description;
	
	/**
	 * The Java field when maps to the date column and where maps to location, so query strings
	 * must use the column names.
	 */
	@Column(name="date")
	public Date when;
	
	@Column(name="location")
	public String where;

	@Column(name="category")
	public String category;

	@Column(name="publishAt")
	public Date publishAt;
	
	@Column(name="thumbnailUrl")
	public String thumbnailUrl;

	@Column(name="normalUrl")
	public String normalUrl;

	@Column(name="largeUrl")
	public String largeUrl;

	@Column(name="xlargeUrl")
	public String xlargeUrl;

	@Column(name="originalUrl")
	public String originalUrl;
}
