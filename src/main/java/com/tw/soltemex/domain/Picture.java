/*
 * Persists pictures in the Pictures table, read from JSON with unknown keys ignored, keeping
 * caption, description, publish time and image URLs in several sizes.
 */
package com.tw.soltemex.domain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@Table(name="Pictures")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Picture extends Model {
	/**
	 * A unique serverId with REPLACE means saving a picture whose id is already stored overwrites
	 * that row instead of adding a second one.
	 */
	@Column(name="serverId", unique=true, onUniqueConflict=Column.ConflictAction.REPLACE)
	public Integer id;

	@Column(name="caption")
	public String caption;
	
	@Column(name="description")
	public String description;
	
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
