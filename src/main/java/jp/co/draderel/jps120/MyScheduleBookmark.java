/*
 * Only getDate is overridden, so the inherited onCreate stores the "CALENDERDATE" extra as mDate,
 * and everything after that works as in MySchedule.
 */
package jp.co.draderel.jps120;

/**
 * My schedule as the top menu opens it with myscadule_flag off: the day comes in "CALENDERDATE".
 */
public class MyScheduleBookmark extends MySchedule {

	@Override
	protected String getDate() {
		return getIntent().getStringExtra("CALENDERDATE");
	}
}
