/*
 * Orders RankRecords by their primary key, breaking ties by the secondary key, using each key's
 * compareTo.
 */
package unnamed;

final class RecordComparer implements Comparer {
	public final int compare(Object a, Object b) {
		RankRecord first = (RankRecord) a;
		RankRecord second = (RankRecord) b;

		int i = first.getPrimary().compareTo(
				second.getPrimary());
		if (i == 0) {
			i = first.getSecondary().compareTo(
					second.getSecondary());
		}
		return i;
	}

}
