/*
 * A record exposing a primary and a secondary key for sorting.
 */
package unnamed;

/**
 * 可排序的记录：先比主键，再比次键
 */
public interface RankRecord {
	String getPrimary();

	String getSecondary();
}
