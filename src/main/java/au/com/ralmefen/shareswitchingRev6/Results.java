/*
 * Only stores three series and runs no logic of its own. Each field starts null until set, and the
 * fields are package-private, so code in this package can also read or assign them directly.
 */
package au.com.ralmefen.shareswitchingRev6;

/**
 * Holds the performance, switches and drops of a simulation.
 */
public class Results
{
    
    DateValue performance = null;
    DateFlag switches = null;
    DateValue drops = null;

    public DateValue getDrops()
    {
        return drops;
    }

    public void setDrops(DateValue drops)
    {
        this.drops = drops;
    }

    public DateValue getPerformance()
    {
        return performance;
    }

    public void setPerformance(DateValue performance)
    {
        this.performance = performance;
    }

    public DateFlag getSwitches()
    {
        return switches;
    }

    public void setSwitches(DateFlag switches)
    {
        this.switches = switches;
    }
    
}
