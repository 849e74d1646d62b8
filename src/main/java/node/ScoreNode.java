/*
 * Holds eight parallel buckets, each pairing a rater count userN with a score total sumN.
 * getScoreSum adds up the totals. correctZeroNumbers and resetZeroNumber work as a pair that
 * temporarily lifts empty counts to 1 and later puts them back. While the lift is in place, a
 * caller dividing sumN by userN never meets a zero divisor.
 */
package node;

import java.io.Serializable;

/**
 * 各肤质的评分人数与总分。
 */
public class ScoreNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private int user1;
	private int user2;
	private int user3;
	private int user4;
	private int user5;
	private int user6;
	private int user7;
	private int user8;
	private long sum1;
	private long sum2;
	private long sum3;
	private long sum4;
	private long sum5;
	private long sum6;
	private long sum7;
	private long sum8;
	/**
	 * Records which counts were zero before correctZeroNumbers; null means no lift is pending.
	 */
	private boolean[] zeroUsers;

	public int getUser1() {
		return user1;
	}

	public void setUser1(int user1) {
		this.user1 = user1;
	}

	public int getUser2() {
		return user2;
	}

	public void setUser2(int user2) {
		this.user2 = user2;
	}

	public int getUser3() {
		return user3;
	}

	public void setUser3(int user3) {
		this.user3 = user3;
	}

	public int getUser4() {
		return user4;
	}

	public void setUser4(int user4) {
		this.user4 = user4;
	}

	public int getUser5() {
		return user5;
	}

	public void setUser5(int user5) {
		this.user5 = user5;
	}

	public int getUser6() {
		return user6;
	}

	public void setUser6(int user6) {
		this.user6 = user6;
	}

	public int getUser7() {
		return user7;
	}

	public void setUser7(int user7) {
		this.user7 = user7;
	}

	public int getUser8() {
		return user8;
	}

	public void setUser8(int user8) {
		this.user8 = user8;
	}

	public long getSum1() {
		return sum1;
	}

	public void setSum1(long sum1) {
		this.sum1 = sum1;
	}

	public long getSum2() {
		return sum2;
	}

	public void setSum2(long sum2) {
		this.sum2 = sum2;
	}

	public long getSum3() {
		return sum3;
	}

	public void setSum3(long sum3) {
		this.sum3 = sum3;
	}

	public long getSum4() {
		return sum4;
	}

	public void setSum4(long sum4) {
		this.sum4 = sum4;
	}

	public long getSum5() {
		return sum5;
	}

	public void setSum5(long sum5) {
		this.sum5 = sum5;
	}

	public long getSum6() {
		return sum6;
	}

	public void setSum6(long sum6) {
		this.sum6 = sum6;
	}

	public long getSum7() {
		return sum7;
	}

	public void setSum7(long sum7) {
		this.sum7 = sum7;
	}

	public long getSum8() {
		return sum8;
	}

	public void setSum8(long sum8) {
		this.sum8 = sum8;
	}

	/**
	 * Adds the totals only and ignores the counts. For example, sum1 = 40 and sum2 = 15 with the
	 * rest at 0 give 55.
	 */
	public long getScoreSum() {
		return sum1 + sum2 + sum3 + sum4 + sum5 + sum6 + sum7 + sum8;
	}

	/**
	 * Zeroes every count and total but leaves zeroUsers as it is, so a pending reset still runs.
	 */
	public void initData() {
		user1 = user2 = user3 = user4 = user5 = user6 = user7 = user8 = 0;
		sum1 = sum2 = sum3 = sum4 = sum5 = sum6 = sum7 = sum8 = 0;
	}

	/**
	 * For example, user3 = 0 and user5 = 7 become 1 and 7, with zeroUsers[2] set to true. Calling
	 * this twice before a reset records the lifted 1s as non-zero, and the original zeros are
	 * lost.
	 */
	public void correctZeroNumbers() {
		zeroUsers = new boolean[] { user1 == 0, user2 == 0, user3 == 0, user4 == 0,
				user5 == 0, user6 == 0, user7 == 0, user8 == 0 };
		if (user1 == 0) user1 = 1;
		if (user2 == 0) user2 = 1;
		if (user3 == 0) user3 = 1;
		if (user4 == 0) user4 = 1;
		if (user5 == 0) user5 = 1;
		if (user6 == 0) user6 = 1;
		if (user7 == 0) user7 = 1;
		if (user8 == 0) user8 = 1;
	}

	public void resetZeroNumber() {
		// Without a prior correctZeroNumbers there is nothing to restore.
		if (zeroUsers == null)
			return;
		if (zeroUsers[0]) user1 = 0;
		if (zeroUsers[1]) user2 = 0;
		if (zeroUsers[2]) user3 = 0;
		if (zeroUsers[3]) user4 = 0;
		if (zeroUsers[4]) user5 = 0;
		if (zeroUsers[5]) user6 = 0;
		if (zeroUsers[6]) user7 = 0;
		if (zeroUsers[7]) user8 = 0;
		// Cleared so that a second reset cannot zero counts that were set after this one.
		zeroUsers = null;
	}
}
