package com.igaworks.adbrix.interfaces;

/**
 * Stand-in for IGAWorks' ADBrix types: the custom cohort slots.
 */
public interface ADBrixInterface {
	enum CohortVariable {
		COHORT_1, COHORT_2, COHORT_3
	}
}
