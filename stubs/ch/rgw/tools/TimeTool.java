// Stand-in for the host's date and time: the moment it is created, in the formats asked for.
package ch.rgw.tools;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class TimeTool {
	private final LocalDateTime time = LocalDateTime.now();

	/** Format 6: ISO date (2026-12-24); format 13: compact date and time (20261224153000). */
	public String toString(int format) {
		return time.format(DateTimeFormatter.ofPattern(switch (format) {
			case 6 -> "yyyy-MM-dd";
			case 13 -> "yyyyMMddHHmmss";
			default -> throw new IllegalArgumentException("format " + format);
		}));
	}
}
