package com.galmeto.meshow.profile;

/**
 * A report of a user (20000008): whom, the kind of report, the reason, links to its evidence and
 * the kind of user reported.
 */
public final class ReportInfo {
	private final long toUserId;
	private final String toNickname;
	private final int reportType;
	private final String reason;
	private final String evidenceUrls;
	private final int userType;

	public ReportInfo(long toUserId, String toNickname, int reportType, String reason, String evidenceUrls,
			int userType) {
		this.toUserId = toUserId;
		this.toNickname = toNickname;
		this.reportType = reportType;
		this.reason = reason;
		this.evidenceUrls = evidenceUrls;
		this.userType = userType;
	}

	public long getToUserId() {
		return toUserId;
	}

	public String getToNickname() {
		return toNickname;
	}

	public int getReportType() {
		return reportType;
	}

	public String getReason() {
		return reason;
	}

	public String getEvidenceUrls() {
		return evidenceUrls;
	}

	public int getUserType() {
		return userType;
	}
}
