package jp.co.draderel.jps120;

/**
 * My schedule as a reminder opens it with myscadule_flag off (extra "Date", as MySchedule).
 */
public class MySchedule_back extends MySchedule {
}
