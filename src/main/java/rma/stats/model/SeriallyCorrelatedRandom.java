package rma.stats.model;

import java.util.Random;

import rma.stats.NormalB17BDist;
import rma.util.RMAConst;

/**
 * A class that has the functionality of java.util.Random, but with serial
 * correlation applied.
 */
public class SeriallyCorrelatedRandom extends Random 
{
    // The value of the serial correlation between random values.
    private double _correlation = 0.0;
    
    // The current double (used for correlations)
    private Double _currentDouble = null;
    
    // Standard normal distribution used to transform values
    private final NormalB17BDist _normDist;
    
    /**
     * Constructor, calls super constructor (java.util.Random).
     * 
     * @param seed Seed for the random number generator
     * @param correlation the correlation (0.0 - 1.0) between successive
     *        values in this random number generator.
     */
    public SeriallyCorrelatedRandom(long seed, double correlation)
    {
        super(seed);
        _normDist = new NormalB17BDist();
        
        // Both ends are allowed. A correlation of 0 gives independent values; 1 repeats the first
        // Gaussian value forever because the noise factor becomes 0.
        if ((!RMAConst.isValidValue(correlation)) ||
            (correlation < 0.0) ||
            (correlation > 1.0)) {
            throw new IllegalArgumentException
                    ("Correlation must be between zero and one");
        }
        
        _correlation = correlation;
    }
    
    /**
     * Returns the next double from this generator.
     * 
     * Overrides Random's nextDouble(). The value is the standard normal CDF of
     * the next serially correlated Gaussian value, so successive values are
     * correlated. If the correlation is zero, the values are uncorrelated.
     * 
     * @return next correlated value between zero and one
     */
    @Override
    public double nextDouble()
    {   
        // The standard normal CDF maps the correlated Gaussian back into the unit interval.
        // Because it is monotone, it keeps the ordering of successive values.
        return _normDist.getCDF(this.nextGaussian());
    }
    
    /**
     * Not supported: booleans cannot be serially correlated.
     * 
     * @throws UnsupportedOperationException always
     */
    @Override
    public boolean nextBoolean()
    {
        throw new UnsupportedOperationException ("Cannot serially correlate boolean");
    }
    
    /**
     * Not supported: bytes cannot be serially correlated.
     * 
     * @throws UnsupportedOperationException always
     */
    @Override
    public void nextBytes(byte[] bytes)
    {
        throw new UnsupportedOperationException ("Cannot serially correlate byte");
    }
    
    /**
     * Returns the standard normal CDF of the next serially correlated
     * Gaussian value as a float.
     * 
     * @return next float
     */
    @Override
    public float nextFloat()
    {
        return (float) _normDist.getCDF(nextGaussian());
    }

    /**
     * Returns the next normally random value.
     * 
     * @return double with given correlation
     */
    @Override
    synchronized public double nextGaussian()
    {
        // If this is the first time through, just set _currentDouble
        // since there is no history of it.
        try
        {
           
            // Order-one autoregressive step: r*previous + sqrt(1 - r^2)*noise keeps unit variance,
            // since r^2 + (1 - r^2) = 1. With r = 0.6 the noise factor is 0.8, so a previous value
            // of 1.0 and noise of 0.5 give 1.0. super.nextDouble() is required because this
            // class's nextDouble calls nextGaussian and would recurse.
            if (_currentDouble == null)
                _currentDouble = _normDist.invCDF(super.nextDouble());
            else
                _currentDouble = _correlation * _currentDouble
                        + _normDist.invCDF(super.nextDouble())
                          * Math.sqrt(1.0 - _correlation * _correlation);
        } 
        catch (IllegalArgumentException iae) {
            throw  iae;
        }
        
        // The returned value is also the history for the next call; the method is synchronized
        // because this state is shared.
        return _currentDouble;
    }

    /**
     * Not supported: ints cannot be serially correlated.
     * 
     * @param bound
     * @throws UnsupportedOperationException always
     */
    @Override
    public int nextInt(int bound)
    {
        throw new UnsupportedOperationException ("Cannot serially correlate int");
    }

    /**
     * Not supported: ints cannot be serially correlated.
     * 
     * @throws UnsupportedOperationException always
     */
    @Override
    public int nextInt()
    {
        throw new UnsupportedOperationException ("Cannot serially correlate int");
    }

    /**
     * Not supported: longs cannot be serially correlated.
     * 
     * @throws UnsupportedOperationException always
     */
    @Override
    public long nextLong()
    {
        throw new UnsupportedOperationException ("Cannot serially correlate long");
    }
}
