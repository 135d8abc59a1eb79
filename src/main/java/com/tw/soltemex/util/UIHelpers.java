/*
 * Turns sighting and meteor-shower values into display strings and resource ids; every method is
 * static and nothing is shared between calls. Coordinates become degrees, minutes and seconds with
 * a hemisphere letter, and azimuths get a 16-point compass name. Dates and times go through a new
 * SimpleDateFormat on each call, using the default locale. On IllegalArgumentException the date
 * helpers log the error and return Date.toString instead. Moon age in days maps to both a drawable
 * and a string through two matching threshold ladders.
 */
package com.tw.soltemex.util;

import android.util.Log;

import com.tw.soltemex.R;
import com.tw.soltemex.domain.Sighting;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UIHelpers {
	
	public static String formatLatitude(double latitude) {
		String degreesMinutesSeconds = toDegreesMinutesSeconds(latitude);
		// Only values above zero count as north, so exactly 0 is labelled S; formatLongitude
		// likewise labels 0 as W.
		return String.format("%s %s", degreesMinutesSeconds, (latitude > 0 ? 'N' : 'S'));
	}
	
	public static String formatLongitude(double longitude) {
		String degreesMinutesSeconds = toDegreesMinutesSeconds(longitude);
		return String.format("%s %s", degreesMinutesSeconds, (longitude > 0 ? 'E' : 'W'));
	}

	public static String formatLatitudeLongitude(double latitude, double longitude) {
		return String.format("%s, %s", formatLatitude(latitude), formatLongitude(longitude));
	}
	
	public static String formatShowerDateRange(Date startDate, Date endDate) {
		final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy");
		String result;
		try {
			// Both ends use "dd MMM yyyy", giving the day, the short month name and the year,
			// joined by " to ".
			result = dateFormatter.format(startDate) + " to " + dateFormatter.format(endDate);
		} catch(IllegalArgumentException exception) {
			Log.e(DateUtils.class.getName(), "Failed to formatDateTime dates" + startDate.toString() + " " + endDate.toString());
			result = startDate.toString();
		}	
		return result;
	}	
	
	public static String formatPeakDate(Date peakDate) {
		final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM");
		String result;
		try {
			result = String.format("Peak %s", dateFormatter.format(peakDate));
		} catch(IllegalArgumentException exception) {
			Log.e(DateUtils.class.getName(), "Failed to formatPeakDate dat" + peakDate.toString());
			result = peakDate.toString();
		}	
		return result;
	}    	

    
	public static String formatAltitude(double altitude) {
		// "#.#" keeps at most one decimal and drops a trailing zero: 12.0 gives "12m" and 12.34
		// gives "12.3m".
		DecimalFormat df = new DecimalFormat("#.#");
		return df.format(altitude) + "m";
	}	    
	
	public static String formatElevation(Double elevationStart,
			Double elevationEnd) {
        // intValue truncates toward zero, so 45.9 shows as 45°; both arguments must be non-null or
        // unboxing throws.
        return String.format("%d°" + " \u2192 " + "%d°",  elevationStart.intValue(), elevationEnd.intValue());     	
	}
	
	public static String formatDuration(double duration) {
			  if((float) duration == 0.2f) {
				  // Compared as a float, so both 0.2 and the slider's 0.2f match. "%.00f" prints no
				  // decimals and rounds, so 0.2 gives "200 ms".
				  return String.format("%.00f ms or less", duration * 1000);
			  }
			  else if(duration >= FireballsConstants.MAX_DURATION_IN_SECONDS) {
					// Checked before the under-one-second branch, so a value at or past the
					// constant never reaches the plain seconds branches. Only NaN fails every test
					// and falls through to the empty string.
					return String.format("%.00f seconds or more", duration);
			  }
			  else if(duration < 1) {
					return String.format("%.00f ms", duration * 1000);
			  }  
			  else if (duration == 1) {
				  return String.format("%.00f second", duration);
			  }	  
			  else if (duration > 1) {
					// "%.00f" rounds half up, so 1.5 gives "2 seconds" and 2.4 gives "2 seconds".
					return String.format("%.00f seconds", duration);
			  }  
			  else  {
					return "";
			  } 
	}

	public static String formatAzimuth(Double azimuthStart, Double azimuthEnd) {
        // Degrees are truncated, but the compass name uses the unrounded value: 10 and 100 give
        // "10° N → 100° E".
        return String.format("%d°" + " " + UIHelpers.cardinalDirectionFor(azimuthStart) + " \u2192 "
        		+ "%d°" +  " " + UIHelpers.cardinalDirectionFor(azimuthEnd), azimuthStart.intValue(), azimuthEnd.intValue());    	
	}
	
	public static String formatDateTime(final Date toFormat) {    	
		String result;
		try {
			// formatDate and formatTime each catch their own formatting error, so this usually
			// joins two strings with a space.
			result = formatDate(toFormat) + " " + formatTime(toFormat);
		} catch(IllegalArgumentException exception) {
			Log.e(DateUtils.class.getName(), "Failed to formatDateTime date" + toFormat.toString());
			result = toFormat.toString();
		}	
		return result;
	}
		
	   
	public static String formatDate(final Date toFormat) {    	
		final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMMM yyyy");
		String result;
		try {
			result = dateFormatter.format(toFormat);
		} catch(IllegalArgumentException exception) {
			Log.e(DateUtils.class.getName(), "Failed to formatDate date" + toFormat.toString());
			result = toFormat.toString();
		}	
		return result;
	}
	
	
	public static String formatTime(final Date toFormat) {    	
		final SimpleDateFormat timeFormatter = new SimpleDateFormat("h:mm a");
		String result;
		try {
			result = timeFormatter.format(toFormat);
		} catch(IllegalArgumentException exception) {
			Log.e(DateUtils.class.getName(), "Failed to formatTime date" + toFormat.toString());
			result = toFormat.toString();
		}	
		return result;
	}


	public static String formatTimeWithSeconds(final Date toFormat) {    	
		// The seconds follow a dot rather than a colon, as in "9:41.07 PM".
		final SimpleDateFormat timeFormatter = new SimpleDateFormat("h:mm.ss a");
		String result;
		try {
			result = timeFormatter.format(toFormat);
		} catch(IllegalArgumentException exception) {
			Log.e(DateUtils.class.getName(), "Failed to formatTimeWithSeconds date" + toFormat.toString());
			result = toFormat.toString();
		}	
		return result;
	}
	
    
	public static String formatShape(final Sighting toFormat) {
		// Any shape value not matched below keeps "Unknown".
		String shape = "Unknown";
		switch(toFormat.flareShape) {
		case shape1:
			shape = "Meteor";
			break;
		case shape2:
			shape = "Standard Fireball";
			break;
		case shape3:
			shape = "Late Flare";
			break;
		case shape4:
			shape = "Early Flare";
			break;
		case shape5:
			shape = "Fragmented";
			break;
		default:
			break;
		}
		return shape;
	}
	
	
	public static String formatBrightness(Integer brightness) {
		// The Integer is unboxed, so a null brightness throws; -3 gives "-3 Mag".
		return String.format("%d Mag", brightness.intValue());
	}

	
	public static String formatFragmentation(Integer fragments) {
		  // The Integer unboxes for each comparison. 10 stands for ten or more, values from 2 to 9
		  // and above 10 print their count, and negatives give "".
		  if(fragments == 0) {
			  return "None";
		  }
		  else if(fragments == 1) {
				return "1 fragment";
		  }
		  else if(fragments == 10) {
				return "10+ fragments";
		  }
		  else if(fragments > 1) {
				return String.format("%d fragments", fragments);
		  }
		  else {
				return "";
		  }  

	}

	
	private static String toDegreesMinutesSeconds(Double value) {
		// The total is rounded to whole seconds before it is split, so a fraction such as 59.6
		// seconds carries into the next minute rather than showing 60 seconds. abs drops the sign,
		// which the callers add back as a hemisphere letter. For example, 51.5 is 185400 s, which
		// splits into 51° 30' 0".
		int seconds = (int) Math.round(Math.abs(value * 3600));
		int degrees = seconds / 3600;
		seconds = seconds % 3600;
		int minutes = seconds / 60;
		seconds %= 60;
		
		return String.format("%d° %d' %d\"", degrees, minutes, seconds);
	}

	/**
	 * Each of the 16 sectors spans 11.25 either side of its direction, and a boundary belongs to the
	 * sector above it. For example, 11.25 gives NNE and 350 gives N. 360 up to 382.5 gives N.
	 * Anything at or below -11.25, or at or above 382.5, gives "".
	 */
	public static String cardinalDirectionFor(double azimuth) {				
		if(azimuth > -11.25 && azimuth < 11.25) {
			return "N";
		}
		else if(azimuth >= 11.25 && azimuth < 33.75) {
			return "NNE";
		}
		else if(azimuth >= 33.75 && azimuth < 56.25) {
			return "NE";
		}
		else if(azimuth >= 56.25 && azimuth < 78.75) {
			return "ENE";
		}
		else if(azimuth >= 78.75 && azimuth < 101.25) {
			return "E";
		}
		else if(azimuth >= 101.25 && azimuth < 123.75) {
			return "ESE";
		}
		else if(azimuth >= 123.75 && azimuth < 146.25) {
			return "SE";
		}
		else if(azimuth >= 146.25 && azimuth < 168.75) {
			return "SSE";
		}
		else if(azimuth >= 168.75 && azimuth < 191.25) {
			return "S";
		}
		else if(azimuth >= 191.25 && azimuth < 213.75) {
			return "SSW";
		}
		else if(azimuth >= 213.75 && azimuth < 236.25) {
			return "SW";
		}
		else if(azimuth >= 236.25 && azimuth < 258.75) {
			return "WSW";
		}
		else if(azimuth >= 258.75 && azimuth < 281.25) {
			return "W";
		}
		else if(azimuth >= 281.25 && azimuth < 303.75) {
			return "WNW";
		}
		else if(azimuth >= 303.75 && azimuth < 326.25) {
			return "NW";
		}
		else if(azimuth >= 326.25 && azimuth < 348.75) {
			return "NNW";
		}
		else if(azimuth >= 348.75 && azimuth < 382.5) {
			// The top sector is extended past 360 so that slightly overflowing azimuths still read
			// as north.
			return "N";
		}
		else {
			return "";
		}
	}
	
	public static String formatSound(boolean sound, Date soundDate) {
		// A sound with no recorded time is reported as "None", the same as no sound.
		if(sound && soundDate != null){
        	return String.format("Yes, at %s", formatTimeWithSeconds(soundDate));
		}
		
		return "None";
	}
	
	public static String formatVelocity(Double velocity) {
		// One decimal place: 12.34 gives "12.3km/s".
		return String.format("%.1fkm/s", velocity);
	}

	public static String formatParentBody(String parentBody) {
		return String.format("Parent Body: %s", parentBody);
	}
	
	public static String formatZHR(String zhr) {
		return String.format("%s/h", zhr);
	}
	
	/**
	 * Ages up to 1 show the new moon, and 15 shows full. Any age of 29 or more keeps the new-moon
	 * default set before the ladder. The thresholds must stay in step with moonDescriptionFor so
	 * the picture and the text agree.
	 */
	public static int moonImageFor(int moonAge) {
		int moonImage = R.drawable.moon_new;
		
		if(moonAge <= 1) {
			moonImage = R.drawable.moon_new;
		}
		else if(moonAge < 6) {
			moonImage = R.drawable.moon_crescent;
		}
		else if (moonAge < 10) {
			moonImage = R.drawable.moon_half;
		}
		else if (moonAge < 14) {
			moonImage = R.drawable.moon_gibbous;
		}
		else if (moonAge < 17) {
			moonImage = R.drawable.moon_full;		
		}
		else if (moonAge < 21) {
			moonImage = R.drawable.moon_gibbous1;
		}
		else if (moonAge < 25) {
			moonImage = R.drawable.moon_half1;
		}
		else if (moonAge < 29) {
			moonImage = R.drawable.moon_crescent1;
		}
		
		return moonImage;
	}
	
	/**
	 * Uses the same age thresholds as moonImageFor, so each image pairs with its matching phase
	 * name.
	 */
	public static int moonDescriptionFor(int moonAge) {
		int moonDescription = R.string.moon_new;
		
		if(moonAge <= 1) {
			moonDescription = R.string.moon_new;
		}
		else if(moonAge < 6) {
			moonDescription = R.string.moon_waxing_crescent;
		}
		else if (moonAge < 10) {
			moonDescription = R.string.moon_first_quarter;
		}
		else if (moonAge < 14) {
			moonDescription = R.string.moon_waxing_gibbous;
		}
		else if (moonAge < 17) {
			moonDescription = R.string.moon_full;		
		}
		else if (moonAge < 21) {
			moonDescription = R.string.moon_waning_gibbous;
		}
		else if (moonAge < 25) {
			moonDescription = R.string.moon_last_quarter;
		}
		else if (moonAge < 29) {
			moonDescription = R.string.moon_waning_crescent;
		}
		
		return moonDescription;
	}	
	
	public static String formatDayOfMonth(final Date toFormat) {    	
		// "dd" pads to two digits, so the fifth day of the month gives "05".
		final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd");
		String result;
		try {
			result = dateFormatter.format(toFormat);
		} catch(IllegalArgumentException exception) {
			Log.e(DateUtils.class.getName(), "Failed to formatDayOfMonth for " + toFormat.toString());
			result = toFormat.toString();
		}	
		return result;
	}	
	
	
	public static String formatMonth(final Date toFormat) {    	
		// "MMM" gives the short month name in the default locale.
		final SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM");
		String result;
		try {
			result = dateFormatter.format(toFormat);
		} catch(IllegalArgumentException exception) {
			Log.e(DateUtils.class.getName(), "Failed to formatMonth for " + toFormat.toString());
			result = toFormat.toString();
		}	
		return result;
	}		



}
