package com.valvizo.moonLight;

import java.util.Calendar;
import java.util.HashMap;

public class Business {
	/*
	 *Get current moonday
	 */
	public static int GetMoonDay()
	{

		// Indexed by Calendar.MONTH, where 0 is January.
		int[] moonMonth = { 11, 12, 0, 1, 2, 4, 5, 6, 7, 8, 9, 10};
		HashMap<Integer, Integer> Epatta = new HashMap<Integer, Integer>();
		Epatta.put(2013, 17);
		Epatta.put(2014, 29);
		Epatta.put(2015, 10);
		Epatta.put(2016, 21);
		Epatta.put(2017, 2);
		Epatta.put(2018, 13);
		Epatta.put(2019, 24);
		Epatta.put(2020, 5);
		Epatta.put(2021, 16);
		Epatta.put(2022, 27);
		Epatta.put(2023, 8);
		Epatta.put(2024, 19);
		Epatta.put(2025, 0);
		Epatta.put(2026, 11);
		Epatta.put(2027, 22);
		Epatta.put(2028, 3);
		Epatta.put(2029, 14);
		Epatta.put(2030, 25);
		Epatta.put(2031, 6);
		Epatta.put(2032, 17);

		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int year =  cal.get(Calendar.YEAR);
		int EpattaValue;
		// The values repeat every 19 years, so any year is looked up as its year of 2014 to 2032.
		year = 2014 + ((year - 2014) % 19 + 19) % 19;
		// January and February use the previous year's value.
		if (month < Calendar.MARCH)
			EpattaValue = Epatta.get(year - 1);
		else
			EpattaValue = Epatta.get(year);
		// Range 0 to 29. For example, June 10 2016 gives (10 + 21 + 4) % 30 = 5.
		return (day + EpattaValue + moonMonth[month]) % 30;

	}

	public static int GetCoveragePerc(int moonDay)//determina la percentuale di copertura
	{
		// Day 0 gives 100, day 14 gives 5, and day 29 gives -96.
		return (int) Math.round((14.7655 - moonDay)*100/14.7656); //14.7655 = CHIARO DI LUNA
	}
}
