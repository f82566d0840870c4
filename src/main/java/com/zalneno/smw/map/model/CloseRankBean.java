package com.zalneno.smw.map.model;

/** A department's place in the close-rate ranking: cases taken, cases closed and the rate ("87.5%"). */
public class CloseRankBean extends BaseBean {
	private int rank;
	private String deptName;
	private int total;
	private int closed;
	private String rate;

	public int getRank() {
		return rank;
	}

	public String getDeptName() {
		return deptName;
	}

	public int getTotal() {
		return total;
	}

	public int getClosed() {
		return closed;
	}

	public String getRate() {
		return rate;
	}
}
