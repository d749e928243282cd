/*
 * Abstract base for dated entries: holds a non-null date, parsed from text by DateNumberFormats or
 * given directly, and bases equality and hashing on the date's millisecond time alone.
 */
package au.com.ralmefen.shareswitchingRev6;

import java.util.Date;

public abstract class TradeDate implements IHaveDate {
	private Date day;
	public static final String csvTitle = "   Date   ";

	public TradeDate(final String date) {
		if (date == null || date.isEmpty())
			throw new IllegalArgumentException("date cannot be null or empty.");
		this.day = DateNumberFormats.parseDate(date);
	}

	public TradeDate(Date d) {
		if (d == null)
			throw new IllegalArgumentException("Date cannot be null.");
		// The Date is kept by reference, so a caller changing it changes this entry's date.
		this.day = d;
	}

	public Date getDate() {
		return day;
	}

	public TradeDate getTradeDate() {
		return this;
	}

	public String getDateAsString() {
		return DateNumberFormats.format(day);
	}

	public String toString() {
		String str = "Date " + DateNumberFormats.format(day); //$NON-NLS-1$
		return str;
	}

	public boolean tradeDateEquals(TradeDate obj) {
		return equals(obj);
	}

	/**
	 * Equal when both have the same date.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		// Any IHaveDate qualifies, so objects of different classes with the same instant are
		// equal, and subclass values are ignored.
		if (!(obj instanceof IHaveDate))
			return false;
		final IHaveDate dateFlag = (IHaveDate) obj;
		if (dateFlag.getDate().getTime() != getDate().getTime())
			return false;
		return true;
	}

	public int hashCode() {
		// Hashes the same millisecond time that equals compares, keeping the two consistent.
		int rtn = Long.hashCode(getDate().getTime());
		return rtn;
	}

}
