/*
 * These methods only append a line to events and log it, where the ADBrix SDK reports each event
 * to its servers.
 */
package com.igaworks.adbrix;

import android.util.Log;

import com.igaworks.adbrix.interfaces.ADBrixInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for IGAWorks' ADBrix: keeps and logs each event and cohort it is given.
 */
public class IgawAdbrix {
	public static final List<String> events = new ArrayList<String>();

	static void event(String event) {
		events.add(event);
		Log.d("IgawAdbrix", event);
	}

	public static void firstTimeExperience(String name) {
		event("firstTimeExperience " + name);
	}

	public static void firstTimeExperience(String name, String param) {
		event("firstTimeExperience " + name + " " + param);
	}

	public static void retention(String name) {
		event("retention " + name);
	}

	public static void retention(String name, String param) {
		event("retention " + name + " " + param);
	}

	public static void buy(String name) {
		event("buy " + name);
	}

	public static void buy(String name, String param) {
		event("buy " + name + " " + param);
	}

	public static void setCustomCohort(ADBrixInterface.CohortVariable variable, String cohort) {
		event("setCustomCohort " + variable + " " + cohort);
	}
}
