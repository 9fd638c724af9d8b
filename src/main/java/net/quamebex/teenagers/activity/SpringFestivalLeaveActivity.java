/*
 * Spring festival message board screen; it only supplies board id 24 to its base class.
 */
package net.quamebex.teenagers.activity;

public class SpringFestivalLeaveActivity extends BaseFestivalLeaveActivity {

	private static final String TAG =  "ChingMingFestivalLeaveListActivity";

	@Override
	public String getBoardId() {
		return "24";
	}
	
	
}
