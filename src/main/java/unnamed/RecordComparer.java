package unnamed;

/**
 * Orders RankRecords by getPrimary(). Ties are broken by getSecondary(). The first record's keys
 * must be non-null.
 */
final class RecordComparer implements Comparer {
	public final int compare(Object paramObject1, Object paramObject2) {
		RankRecord localRankRecord1 = (RankRecord) paramObject1;
		RankRecord localRankRecord2 = (RankRecord) paramObject2;

		int i = localRankRecord1.getPrimary().compareTo(
				localRankRecord2.getPrimary());
		if (i == 0) {
			i = localRankRecord1.getSecondary().compareTo(
					localRankRecord2.getSecondary());
		}
		return i;
	}

}
