/*
 * Pairs a trade date with a mutable double value, parsed from text by DateNumberFormats in one
 * constructor.
 */
package au.com.ralmefen.shareswitchingRev6;

import java.util.Date;

public class TradeDateValue extends TradeDate {

	/**
	 * Not part of the inherited equals or hashCode, so two entries with the same date are equal
	 * whatever their values.
	 */
	private double value;

	public TradeDateValue(final Date date, final double value) {
		super(date);
		this.value = value;
	}

	public TradeDateValue(final String date, final String value) {
		super(date);
		this.value = DateNumberFormats.parseDouble(value);
	}

	public TradeDateValue(final String date, final double value) {
		super(date);
		this.value = value;
	}

	public double getValue() {
		return this.value;
	}

	public void setValue(double d) {
		this.value = d;
	}

	public String getValueAsString() {
		return DateNumberFormats.format(value);
	}

	public String toString() {
		String str = "Date " + getDateAsString()
				+ " " + getValueAsString(); //$NON-NLS-1$
		return str;
	}
}
