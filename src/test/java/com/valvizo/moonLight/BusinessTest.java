package com.valvizo.moonLight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BusinessTest {

	/** Prints the moon day of the date that Debian's faketime gives this process. */
	public static void main(String[] args) {
		System.out.print(Business.GetMoonDay());
	}

	static int moonDayOn(String date) throws Exception {
		Process process = new ProcessBuilder("faketime", date + " 12:00:00", System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), BusinessTest.class.getName()).start();
		return Integer.parseInt(new String(process.getInputStream().readAllBytes()));
	}

	@Test
	public void moonDayIsNearZeroOnNewMoons() throws Exception {
		// January takes the year before's Epatta; March, June and December take their own year's;
		// 2040 takes that of 2021, 19 years before.
		for (String newMoon : new String[] { "2016-01-10", "2016-03-09", "2017-03-28", "2026-06-15", "2032-12-02",
				"2040-07-09" }) {
			int day = moonDayOn(newMoon);
			assertTrue(newMoon + " gave moon day " + day, day <= 1 || day >= 29);
		}
	}

	@Test
	public void coverageFallsFromWholeToNone() {
		assertEquals(100, Business.GetCoveragePerc(0));
		assertEquals(5, Business.GetCoveragePerc(14));
		assertEquals(-96, Business.GetCoveragePerc(29));
	}
}
