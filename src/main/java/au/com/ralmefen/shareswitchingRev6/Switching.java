/*
 * Simulates a portfolio that moves between a share index and interest-earning cash, driven by a
 * per-row in-shares flag, and records its value on each row as a date/value series. The static
 * flag builders compare an MAClose series over a period against one over three times that period,
 * can AND in a second such pair, and pass the result, with an optional rise filter, through
 * Calculations.fridayCheckSwitchSwitchDay. The factory methods build such flags and hand them to
 * the six-argument constructor, which fills this instance. The static switching method instead
 * returns a separate series that also accrues dividends. The static interest rate is the annual
 * cash rate read by the constructors.
 */
package au.com.ralmefen.shareswitchingRev6;

import java.io.PrintStream;
import java.util.Date;

// $codepro.audit.disable com.instantiations.assist.eclipse.analysis.deserializeabilitySecurity, explicitThisUsage
public class Switching extends DateValue {
	/**
	 * Flag from the ma1 average against its 3*ma1 average, ANDed with an ma2-over-3*ma2 check when
	 * ma2 > 0, then passed through the switching-day check with no rise filter.
	 */
	public static DateFlag switchingFlag(final IDateValue shareData, final int ma1, final int ma2, final int switchingDay) {
		// Both averages come from the same data, the slow one over three times the fast period,
		// e.g. ma1 of 20 against 60.
		final MAClose maClose1 = new MAClose(shareData, ma1, "ma", "ma close " + ma1); //$NON-NLS-1$
		final MAClose maClose3 = new MAClose(shareData, 3 * ma1, "ma", "ma close " + 3 * ma1); //$NON-NLS-1$$
		DateFlag flag1 = Calculations.aAboveB(maClose1, maClose3);
		DateFlag flag = flag1;
		// A zero or negative ma2 skips the second pair, leaving the ma1 flag on its own.
		if (ma2 > 0) {
			final MAClose maClose1B = new MAClose(shareData, ma2, "ma", "ma close " + ma2); //$NON-NLS-1$
			final MAClose maClose3B = new MAClose(shareData, 3 * ma2, "ma", "ma close " + 3 * ma2); //$NON-NLS-1$$
			final DateFlag flag2 = Calculations.aAboveB(maClose1B, maClose3B);
			flag = Calculations.AandB(flag1, flag2);
		}
		DateFlag riseOverDays = null;

		// riseOverDays is always null here, so only the switching-day check is applied.
		flag = Calculations.fridayCheckSwitchSwitchDay(flag, riseOverDays, switchingDay);
		return flag;
	}

	/**
	 * Same as the overload above but for ShareData; when riseDays > 0 a
	 * rise-over-the-last-riseDays series is passed as the filter to the switching-day check.
	 */
	public static DateFlag switchingFlag(final ShareData shareData, final int ma1, final int ma2, final int riseDays,
			final int switchingDay) {
		final MAClose maClose1 = new MAClose(shareData, ma1, "ma", "ma close " + ma1); //$NON-NLS-1$
		final MAClose maClose3 = new MAClose(shareData, 3 * ma1, "ma", "ma close " + 3 * ma1); //$NON-NLS-1$$
		DateFlag flag1 = Calculations.aAboveB(maClose1, maClose3);
		DateFlag flag = flag1;
		if (ma2 > 0) {

			final MAClose maClose1B = new MAClose(shareData, ma2, "ma", "ma close " + ma2); //$NON-NLS-1$
			final MAClose maClose3B = new MAClose(shareData, 3 * ma2, "ma", "ma close " + 3 * ma2); //$NON-NLS-1$$
			final DateFlag flag2 = Calculations.aAboveB(maClose1B, maClose3B);

			flag = Calculations.AandB(flag1, flag2);
		}
		DateFlag riseOverDays = null;
		if (riseDays > 0)
			riseOverDays = Calculations.riseOverLastXDays(shareData, riseDays);

		flag = Calculations.fridayCheckSwitchSwitchDay(flag, riseOverDays, switchingDay);
		return flag;
	}

	/**
	 * Interest rate per annum
	 */
	public static double interest = 0.00;
	/**
	 * Default capital of 10000, used by the two-argument constructor and kept in the field until a
	 * constructor replaces it.
	 */
	private static double INITIAL_STARTING_VALUE = 10000;
	private double startingValue = INITIAL_STARTING_VALUE;

	/**
	 * Replays inSharesSeries over the close values from startDateStr, or from the first row when
	 * it is null, and returns a new series of daily portfolio values. shareDivPerCent and
	 * interestPerCent are annual fractions, e.g. 0.04 for 4%, as the name text multiplies them by
	 * 100.
	 */
	public static DateValue switching(final IDateValue close, final DateFlag inSharesSeries, final double shareDivPerCent,
			final double interestPerCent, final String startDateStr, double startingValue) {
		boolean printout = false;
		DateValue rtn = new DateValue("Rev4Sw" + shareDivPerCent + "_" + interestPerCent, //$NON-NLS-1$
				"Rev4 Switching Method with " + shareDivPerCent * 100 + "% shareDiv " + interestPerCent * 100 + "% cashInt", //$NON-NLS-1$
				inSharesSeries.size());
		// A non-positive start would make dollarsPerPoint zero or negative on the first entry into
		// shares.
		if (startingValue <= 0)
			throw new IllegalArgumentException("startingValue must be > $0.0"); //$NON-NLS-1$

		Date startDate = null;
		if (startDateStr != null)
			startDate = DateNumberFormats.parseDate(startDateStr);

		int startIdx = 0;
		if (startDate != null) {
			// A negative index means the start date was not found in the flag series.
			startIdx = DateSeries.getIndexForStartingDate(inSharesSeries, startDate);
			if (startIdx < 0)
				throw new IllegalArgumentException("Start Date " + startDateStr + " not in inSharesSeries1"); //$NON-NLS-1$

		}
		boolean inShares = false;
		int shareDataIdx = DateSeries.getIndexForDate(close, inSharesSeries.get(startIdx).getDate());
		if (shareDataIdx < 0)
			throw new IllegalArgumentException("Starting date of inSharesSeries (" //$NON-NLS-1$
					+ DateNumberFormats.format(inSharesSeries.get(startIdx).getDate()) + ") does not exist in the share data."); //$NON-NLS-1$
		// Turns the found row into an offset so close row shareDataIdx + idx pairs with flag row
		// idx; e.g. start date at close row 120 with startIdx 20 gives 100, so flag row 20 reads
		// close row 120.
		shareDataIdx -= startIdx;

		// Units held per index point while in shares, set on each switch into shares.
		double dollarsPerPoint = 0.0;
		// Cash earns simple interest on interestEntryValue from interestEntryDate; both are reset
		// on each switch out of shares.
		Date interestEntryDate = inSharesSeries.get(startIdx).getDate();
		double interestEntryValue = startingValue;
		double currentValue = startingValue;
		double lastValue = startingValue;
		double lastProfit = 0.0;

		// The row before the start, or the start row itself when startIdx is 0, so dividend days
		// are counted from the previous row.
		Date previousDate = inSharesSeries.get(Math.max(0, startIdx - 1)).getDate();
		double shareDividends = 0;
		// Runs to the end of inSharesSeries, so close needs a row for every later flag row; a date
		// mismatch on any row throws.
		for (int idx = startIdx; idx < inSharesSeries.size(); idx++) {
			final Date today = inSharesSeries.get(idx).getDate();
			if (today.getTime() != close.get(shareDataIdx + idx).getDate().getTime())
				throw new IllegalArgumentException(
						"ShareData date (" //$NON-NLS-1$
								+ DateNumberFormats.format(close.get(shareDataIdx + idx).getDate()) + ") at row:" //$NON-NLS-1$
								+ (shareDataIdx + idx) + " does not match inShares date (" //$NON-NLS-1$
								+ DateNumberFormats.format(inSharesSeries.get(idx).getDate()) + ") at row:" + idx); //$NON-NLS-1$

			double toDaysIdx = close.get(shareDataIdx + idx).getValue();

			if (printout)
				System.out.print(DateNumberFormats.format(close.get(shareDataIdx + idx).getDate()));
			TradeDateValue element = null;
			// inShares holds the state from the previous row, so today's value is computed before
			// today's flag is acted on; it starts false, so the start row is always valued as
			// cash.
			if (inShares) {
				// The holding follows the index: 10000 entered at level 5000 gives 2 per point,
				// and a level of 5500 then values it at 11000.
				final double value = dollarsPerPoint * toDaysIdx;
				// Dividends accrue on the current holding for the days since the previous row and
				// accumulate until the next switch; e.g. 11000 over 7 days at 0.04 adds about
				// 8.44.
				shareDividends += value * (DateSeries.differenceInDays(previousDate, today) * (shareDivPerCent / 365d));
				element = new TradeDateValue(today, value + shareDividends);
				if (printout)
					System.out.print(" in shares dollarsPerPoint:" + dollarsPerPoint + " index:" + toDaysIdx + " value:" + value + " shareDividends:" + shareDividends + " value+divs:" + (value + shareDividends)); //$NON-NLS-1$
			} else {
				// Simple interest from the entry date: 10000 at 0.05 over 73 days gives 10000 * (1
				// + 73 * 0.05 / 365) = 10100.
				element = new TradeDateValue(inSharesSeries.get(idx).getDate(),
						interestEntryValue *
								(1 + DateSeries.differenceInDays(interestEntryDate, today) * interestPerCent / 365));
				if (printout)
					System.out.print(" in cash " + element.getValueAsString()); //$NON-NLS-1$
			}
			final boolean currentFlag = inSharesSeries.getFlagAsBoolean(idx);
			// A flag change means a switch today, and the value already built for today is the
			// amount moved.
			if (inShares != currentFlag) {
				// Leaving shares: the value including dividends becomes the cash principal from
				// today, and lastProfit is that exit value minus the value at entry.
				if (inShares) {
					shareDividends = 0;
					double unAdjustedValue = element.getValue();
					interestEntryDate = inSharesSeries.get(idx).getDate();
					interestEntryValue = element.getValue();

					lastProfit = interestEntryValue - lastValue;

					if (printout) {
						System.out.println();
						System.out.println("Switching to interest " + inSharesSeries.get(idx).getDateAsString()
								+ " lastValue:" + lastValue + " unAdjustedValue:" + unAdjustedValue + " valueWithDiv:" + element.getValueAsString() + " lastProfit:" + lastProfit);
					}
				} else {
					// Entering shares: today's cash value buys units at today's index level, and
					// lastValue keeps that entry value for the later profit.
					double startingOpen = toDaysIdx;
					currentValue = element.getValue();
					lastValue = currentValue;

					dollarsPerPoint = currentValue / startingOpen;
					lastValue = currentValue;
					if (printout) {
						System.out.println();
						System.out.println("Switching to SHARES " + inSharesSeries.get(idx).getDateAsString() + " startingIndex:" + startingOpen + " currentValue:" + currentValue + " lastValue:" + lastValue + " DollarsPerPoint " + dollarsPerPoint);
					}
					// Dividends restart from zero for each holding period.
					shareDividends = 0;
				}
			}
			rtn.add(element);
			currentValue = element.getValue();
			// The new state takes effect from the next row.
			inShares = currentFlag;
			if (printout)
				System.out.println();
			previousDate = inSharesSeries.get(idx).getDate();
		}
		return rtn;
	}

	/**
	 * Constructor
	 * 
	 * @param shareData
	 * @param inSharesSeries
	 */
	public Switching(final ShareData shareData, final DateFlag inSharesSeries) {
		// Uses the one flag for both series, with the default capital, no start date and close
		// prices.
		this(shareData, inSharesSeries, inSharesSeries, INITIAL_STARTING_VALUE, null, true);
	}

	/**
	 * Fills this series from the start row with the portfolio value, in cash at the static
	 * interest rate or in shares at close or open prices. After each exit from shares, a loss
	 * makes later rows follow inSharesSeries2, while a gain or break-even returns to
	 * inSharesSeries1. Both series must be non-empty, have the same size and share a first date;
	 * the run starts on inSharesSeries1.
	 */
	public Switching(final ShareData shareData, final DateFlag inSharesSeries1, final DateFlag inSharesSeries2, final double startingValue,
			final String startDateStr, final boolean usingClose) {
		super("Switching" + (usingClose ? "" : "o"), "Switching Method with " + interest * 100 + "% interest", inSharesSeries1.size()); //$NON-NLS-1$
		if (startingValue <= 0)
			throw new IllegalArgumentException("startingValue must be > $0.0"); //$NON-NLS-1$
		this.startingValue = startingValue;

		Date startDate = null;
		if (startDateStr != null)
			startDate = DateNumberFormats.parseDate(startDateStr);

		int startIdx = 0;
		if (startDate != null) {
			startIdx = DateSeries.getIndexForStartingDate(inSharesSeries1, startDate);
			if (startIdx < 0)
				throw new IllegalArgumentException("Start Date " + startDateStr + " not in inSharesSeries1"); //$NON-NLS-1$

		}
		// Both series are read with the same row index, so sizes and first dates must agree; later
		// dates are checked only against the share data.
		if (inSharesSeries1.size() != inSharesSeries2.size())
			throw new IllegalArgumentException("inSharesSeries1 size does not match inSharesSeries2"); //$NON-NLS-1$
		if (inSharesSeries1.size() == 0)
			throw new IllegalArgumentException("inSharesSeries1 empty"); //$NON-NLS-1$
		if (inSharesSeries1.get(0).getDate().getTime() != inSharesSeries2.get(0).getDate().getTime())
			throw new IllegalArgumentException("inSharesSeries1 start dates do not match."); //$NON-NLS-1$
		// Holds, per row, the profit of the latest completed trade, zero before the first.
		DateValue profitLoss = new DateValue("profitLoss", "profit and loss"); //$NON-NLS-1$

		boolean inShares = false;
		int shareDataIdx = DateSeries.getIndexForDate(shareData, inSharesSeries1.get(startIdx).getDate());
		if (shareDataIdx < 0)
			throw new IllegalArgumentException("Starting date of inSharesSeries (" //$NON-NLS-1$
					+ DateNumberFormats.format(inSharesSeries1.get(startIdx).getDate()) + ") does not exist in the share data."); //$NON-NLS-1$
		// Offset so shareData row shareDataIdx + idx matches flag row idx, as in the static
		// method.
		shareDataIdx -= startIdx;

		double dollarsPerPoint = 0.0;
		// The series being followed; it can be swapped for the other after each exit.
		DateFlag inSharesSeries = inSharesSeries1;
		Date interestEntryDate = inSharesSeries.get(startIdx).getDate();
		double interestEntryValue = startingValue;
		double currentValue = startingValue;
		double lastValue = startingValue;
		double lastProfit = 0.0;
		// Stops when either the flag rows or the share rows past the offset run out, keeping
		// shareDataIdx + idx in range.
		final int endIdx = Math.min(inSharesSeries.size(), shareData.size() - shareDataIdx);
		for (int idx = startIdx; idx < endIdx; idx++) {
			final Date today = inSharesSeries.get(idx).getDate();
			if (today.getTime() != shareData.get(shareDataIdx + idx).getDate().getTime())
				throw new IllegalArgumentException(
						"ShareData date (" //$NON-NLS-1$
								+ DateNumberFormats.format(shareData.get(shareDataIdx + idx).getDate()) + ") at row:" //$NON-NLS-1$
								+ (shareDataIdx + idx) + " does not match inShares date (" //$NON-NLS-1$
								+ DateNumberFormats.format(inSharesSeries.get(idx).getDate()) + ") at row:" + idx); //$NON-NLS-1$

			// usingClose picks close prices, otherwise open prices, as the level for valuation and
			// entry.
			double toDaysIdx = 0.0;
			if (usingClose)
				toDaysIdx = shareData.get(shareDataIdx + idx).getClose();
			else
				toDaysIdx = shareData.get(shareDataIdx + idx).getOpen();

			TradeDateValue element = null;
			// With interest at its default 0.00 the cash value stays at interestEntryValue.
			if (inShares)
				element = new TradeDateValue(inSharesSeries.get(idx).getDate(), dollarsPerPoint * toDaysIdx);
			else
				element = new TradeDateValue(inSharesSeries.get(idx).getDate(), interestEntryValue *
						(1 + DateSeries.differenceInDays(interestEntryDate, today) * interest / 365));
			profitLoss.add(new TradeDateValue(inSharesSeries.get(idx).getDate(), lastProfit));
			add(element);
			currentValue = element.getValue();
			// Read from the series followed at the start of this row; a swap during the row takes
			// effect on the next row.
			final boolean currentFlag = inSharesSeries.getFlagAsBoolean(idx);
			if (inShares != currentFlag) {
				if (inShares) {
					interestEntryDate = inSharesSeries.get(idx).getDate();
					// The exit value is the holding at today's level, the same as today's element
					// value.
					interestEntryValue = dollarsPerPoint * toDaysIdx;
					lastProfit = interestEntryValue - lastValue;

					// after a losing trade follow the second series, otherwise the first
					if (lastProfit < 0)
						inSharesSeries = inSharesSeries2;
					else
						inSharesSeries = inSharesSeries1;
				} else {
					// Entering shares: cash with interest up to today buys units at today's level.
					double startingOpen = toDaysIdx;
					currentValue = interestEntryValue *
							(1 + DateSeries.differenceInDays(interestEntryDate, today) * interest / 365);

					dollarsPerPoint = currentValue / startingOpen;
					lastValue = currentValue;
				}
			}
			inShares = currentFlag;
		}
	}

	/**
	 * Runs an adaptive strategy on close prices: ma2 starts equal to ma1, grows by increment after
	 * each losing trade and shrinks by increment after a gain while above ma1, with the switch
	 * flag rebuilt each time. Each switch is printed to standard output, and CSV of profit and
	 * loss with ma2, then of this series with ma2, is written to out, filtered by the switching
	 * day.
	 */
	public Switching(final ShareData shareData, final int ma1, final int increment, final double startingValue, final String startDateStr, final PrintStream out,
			final IShareSwitchingSettings settings) {
		super("SwitchingR3", "Switching MethodR3 with " + 5 + "% interest", shareData.size());
		int switchingDay = settings.getSWITCH_DAY();
		// A zero increment keeps ma2 at ma1 for the whole run.
		if (increment < 0)
			throw new IllegalArgumentException("increment must be >= 0");
		if (startingValue <= 0)
			throw new IllegalArgumentException("startingValue must be > $0.0");
		this.startingValue = startingValue;

		Date startDate = null;
		if (startDateStr != null)
			startDate = DateNumberFormats.parseDate(startDateStr);

		int startIdx = 0;
		if (startDate != null) {
			startIdx = DateSeries.getIndexForStartingDate(shareData, startDate);
			if (startIdx < 0)
				throw new IllegalArgumentException("Start Date " + startDateStr + " not in shareData");

		}
		DateValue profitLoss = new DateValue("profitLoss", "profit and loss");

		boolean inShares = false;
		int currentIdx = startIdx;
		// ma2Switch is passed in the place where the other methods pass the rise filter.
		DateFlag ma1Switch = MAClose.maAbove3ma(shareData, ma1);
		int ma2 = ma1;
		DateFlag ma2Switch = MAClose.maAbove3ma(shareData, ma2);

		DateFlag switchFlag = Calculations.fridayCheckSwitchSwitchDay(ma1Switch, ma2Switch, switchingDay);

		// Records the ma2 in force on each row for the CSV output.
		DateValue ma2Value = new DateValue("Ma2", " ma2 values", shareData.size());

		double dollarsPerPoint = 0.0;
		Date interestEntryDate = switchFlag.get(startIdx).getDate();
		double interestEntryValue = startingValue;
		double currentValue = startingValue;
		double lastValue = startingValue;
		double lastProfit = 0.0;
		// Flag rows are read at the same index as shareData rows with no offset; the date
		// comparison below throws if they disagree.
		for (int idx = startIdx; idx < switchFlag.size(); idx++) {
			final Date today = switchFlag.get(idx).getDate();
			if (today.getTime() != shareData.get(idx).getDate().getTime())
				throw new IllegalArgumentException(
						"ShareData date (" //$NON-NLS-1$
								+ DateNumberFormats.format(shareData.get(idx).getDate()) + ") at row:" //$NON-NLS-1$
								+ idx + " does not match inShares date (" //$NON-NLS-1$
								+ DateNumberFormats.format(switchFlag.get(idx).getDate()) + ") at row:" + idx); //$NON-NLS-1$
			double toDaysIdx = shareData.get(idx).getClose();

			TradeDateValue element = null;
			if (inShares)
				element = new TradeDateValue(switchFlag.get(idx).getDate(), dollarsPerPoint * toDaysIdx);
			else
				element = new TradeDateValue(switchFlag.get(idx).getDate(), interestEntryValue *
						(1 + DateSeries.differenceInDays(interestEntryDate, today) * interest / 365));
			profitLoss.add(new TradeDateValue(switchFlag.get(idx).getDate(), lastProfit));
			ma2Value.add(new TradeDateValue(switchFlag.get(idx).getDate(), ma2));
			add(element);
			currentValue = element.getValue();
			final boolean currentFlag = switchFlag.getFlagAsBoolean(idx);
			if (inShares != currentFlag) {
				if (inShares) {
					interestEntryDate = switchFlag.get(idx).getDate();
					interestEntryValue = dollarsPerPoint * toDaysIdx;
					lastProfit = interestEntryValue - lastValue;

					// lengthen ma2 after a loss, shorten it back towards ma1 after a gain
					if (lastProfit < 0) {
						// With ma1 10 and increment 5, a loss moves ma2 to 15, another to 20, and
						// a later gain back to 15; this branch never takes ma2 below ma1.
						ma2 += increment;
						ma2Switch = MAClose.maAbove3ma(shareData, ma2);
						// The rebuilt flag is read from the next row on; earlier rows keep the
						// flags already acted on.
						switchFlag = Calculations.fridayCheckSwitchSwitchDay(ma1Switch, ma2Switch, switchingDay);

					} else
						if (ma2 > ma1) {
							ma2 -= increment;
							ma2Switch = MAClose.maAbove3ma(shareData, ma2);
							switchFlag = Calculations.fridayCheckSwitchSwitchDay(ma1Switch, ma2Switch, switchingDay);

						}
					System.out.println("Switching to interest " + shareData.get(idx).getDateAsString() + " ma1:" + ma1 + " ma2:" + ma2 + " interestEntryValue: " + interestEntryValue + " currentValue: " + currentValue + " lastProfit: " + lastProfit);
				} else {
					double startingOpen = toDaysIdx;
					currentValue = interestEntryValue *
							(1 + DateSeries.differenceInDays(interestEntryDate, today) * interest / 365);

					dollarsPerPoint = currentValue / startingOpen;
					lastValue = currentValue;
					System.out.println("Switching to SHARES " + shareData.get(idx).getDateAsString() + " currentValue: " + currentValue + " lastValue: " + lastValue);
				}
			}
			inShares = currentFlag;
		}

		// Limits the CSV rows to dates that dayOnOrAfterDayOfWeek flags for the configured
		// switching day.
		DateFlag filter = DateCalculations.dayOnOrAfterDayOfWeek(shareData, settings.getSWITCH_DAY());

		DateSeries.seriesToCSVPrintStream(null, 8, filter, out, profitLoss, ma2Value);
		System.out.println(" -------------------");
		DateSeries.seriesToCSVPrintStream(null, 8, filter, out, this, ma2Value);

	}

	/**
	 * Get interest
	 * 
	 * @return interest
	 */
	public double getInterest() {
		// Returns the shared static rate, so every instance reports the same value.
		return interest;
	}

	/**
	 * Capital the simulation began with, as set by the constructors.
	 */
	public double getStartingValue() {
		return startingValue;
	}

	/**
	 * Writes only the date and the value, comma separated.
	 */
	@Override
	public String toCSVString(final int idx) {
		String str = get(idx).getDateAsString() +
				"," + get(idx).getValueAsString();

		return str;

	}

	/**
	 * Builds a primary flag from the ma1 pair alone and a fallback flag from the ma2 pair, ANDed
	 * with the ma3 pair when ma3 > 0. Both get the same rise filter and switching day, and the
	 * simulation uses open prices, following the fallback after a losing trade.
	 */
	public static Switching dualSwitching(final ShareData shareData, final double startingValue, final String startDateStr,
			final int ma1, final int ma2, final int ma3, final int riseDays, final int switchingDay) {
		final MAClose maClose1 = new MAClose(shareData, ma1, "ma", "ma close " + ma1); //$NON-NLS-1$
		final MAClose maClose3 = new MAClose(shareData, 3 * ma1, "ma", "ma close " + 3 * ma1); //$NON-NLS-1$$
		DateFlag flag1 = Calculations.aAboveB(maClose1, maClose3);
		DateFlag flag = flag1;
		final MAClose maClose1B = new MAClose(shareData, ma2, "ma", "ma close " + ma2); //$NON-NLS-1$
		final MAClose maClose3B = new MAClose(shareData, 3 * ma2, "ma", "ma close " + 3 * ma2); //$NON-NLS-1$$
		final DateFlag flagB = Calculations.aAboveB(maClose1B, maClose3B);
		DateFlag flagC = flagB;
		if (ma3 > 0) {
			final MAClose maClose1C = new MAClose(shareData, ma3, "ma", "ma close " + ma3); //$NON-NLS-1$
			final MAClose maClose3C = new MAClose(shareData, 3 * ma3, "ma", "ma close " + 3 * ma3); //$NON-NLS-1$$
			final DateFlag flag2 = Calculations.aAboveB(maClose1C, maClose3C);
			flagC = Calculations.AandB(flagB, flag2);
		}
		DateFlag riseOverDays = null;
		if (riseDays > 0)
			riseOverDays = Calculations.riseOverLastXDays(shareData, riseDays);

		flag = Calculations.fridayCheckSwitchSwitchDay(flag, riseOverDays, switchingDay);
		flagC = Calculations.fridayCheckSwitchSwitchDay(flagC, riseOverDays, switchingDay);

		Switching switching = new Switching(shareData, flag, flagC, startingValue, startDateStr, false);
		return switching;
	}

	/**
	 * One flag serves both series, so losses cause no swap; useClose picks close or open prices.
	 */
	public static Switching switching(final ShareData shareData, final double startingValue, final String startDateStr, final int ma1, final int ma2,
			final int riseDays, final int switchingDay, final boolean useClose) {
		DateFlag flag = switchingFlag(shareData, ma1, ma2, riseDays, switchingDay);

		Switching switching = new Switching(shareData, flag, flag, startingValue, startDateStr, useClose);
		return switching;
	}

	public static Switching switchingClose(final ShareData shareData, final double startingValue, final String startDateStr, final int ma1, final int ma2,
			final int riseDays, final int switchingDay) {
		return switching(shareData, startingValue, startDateStr, ma1, ma2, riseDays, switchingDay, true);
	}

	/**
	 * Same as switchingClose but values and enters at open prices.
	 */
	public static Switching switching(final ShareData shareData, final double startingValue, final String startDateStr, final int ma1, final int ma2,
			final int riseDays, final int switchingDay) {
		return switching(shareData, startingValue, startDateStr, ma1, ma2, riseDays, switchingDay, false);
	}

	/**
	 * Compares the ma1 MAClose against the ma3 MAClose directly, without tripling ma3, applies
	 * only the switching-day check and simulates one flag at open prices.
	 */
	public static Switching switchingR3(final ShareData shareData, final double startingValue, final String startDateStr, final int ma1, final int ma3,
			final int switchingDay) {

		final MAClose maClose1 = new MAClose(shareData, ma1, "ma", "ma close " + ma1); //$NON-NLS-1$
		final MAClose maClose3 = new MAClose(shareData, ma3, "ma", "ma close " + ma3); //$NON-NLS-1$
		DateFlag flag1 = Calculations.aAboveB(maClose1, maClose3);
		DateFlag flag = flag1;
		flag = Calculations.fridayCheckSwitchSwitchDay(flag, null, switchingDay);
		Switching switching = new Switching(shareData, flag, flag, startingValue, startDateStr, false);
		return switching;
	}

}
