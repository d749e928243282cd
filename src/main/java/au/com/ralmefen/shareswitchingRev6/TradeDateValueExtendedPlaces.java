/*
 * Pairs a trade date with a value just as its parent does, with every constructor passing its
 * arguments straight through, but renders the value as text with five decimal places.
 */
package au.com.ralmefen.shareswitchingRev6;

import java.util.Date;

public class TradeDateValueExtendedPlaces extends TradeDateValue {

	public TradeDateValueExtendedPlaces(Date date, double value) {
		super(date, value);
	}

	public TradeDateValueExtendedPlaces(String shareDate, String shareValue) {
		super(shareDate, shareValue);
	}

	public TradeDateValueExtendedPlaces(String shareDate, double shareValue) {
		super(shareDate, shareValue);
	}

	@Override
	public String getValueAsString() {
		return DateNumberFormats.format5Places(getValue());
	}

}
