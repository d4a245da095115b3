/*
 * Plain data for one achievement row, filled from one server reply line.
 */
package unnamed;

/**
 * 一项成就
 */
public final class AchievementEntry {
	public String title = "";
	public String subtitle = "";
	public String description = "";
	/** 达成的日期与时间 */
	public String detail = "";
	public boolean achieved;
}
