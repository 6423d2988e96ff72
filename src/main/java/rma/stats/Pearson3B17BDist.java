package rma.stats;

import hec.stats.PearsonDeviates;
import hec.stats.StandardNormal;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * A Pearson3 distribution. Fit to the logarithms of the data, this is the
 * log-Pearson type III distribution of Bulletin 17B.
 *
 */


public class Pearson3B17BDist extends AbstractContDist {
        /**
         * Floor for the standard deviation. Fits at or below it fail, and setStdv raises smaller
         * values to it.
         */
        protected static final double MIN_STDV = 1.0e-5;

        /**
         * Threshold on |T3| below which the L-moment fit treats the data as unskewed.
         */
        protected static final double BND_SKEW = 1.0e-5;

        protected double _mean;
        protected double _stdv;
        protected double _skew;
        /**
         * Returns a Pearson Type 3 distribution with mean equal to zero, standard
         * deviation equal to one and skew equal to zero.
         */
        
        public Pearson3B17BDist(){
                this(0.0,1.0,0.0);      // standard normal
        }

        
        
        /**
         * @param mean mean of the distribution
         * @param stdv the standard deviation of the distribution
         * @param skew the coefficient of skewness of the distribution
         */
        
        public Pearson3B17BDist(double mean, double stdv, double skew) {
                setMean(mean);
                setStdv(stdv);
                setSkew(skew);
        }

        
        
        /**
         * Creates a Pearson Type 3 distribution with sample data.
         * @param sample an array of doubles that represent the sample data.
         */
        
        public Pearson3B17BDist(double[] sample) {
                this.fitSampleData(sample);
        }

        
        
        /**
         * Creates a Pearson Type 3 distribution with sample data and a
         * fitting method.
         * @param sample an array of doubles that represents the sample data.
         * @param fittingMethod a fitting method listed in
         * AbstractContDist.FittingMethod.
         */
        
        public Pearson3B17BDist(double[] sample,
                AbstractContDist.FittingMethod fittingMethod) {
                this.fitSampleData(sample,fittingMethod);
        }

        
        
        /**
         * Using a sample product moment, fits a Pearson Type 3 distribution to the data, and returns boolean
         * to indicate whether the data was successfully fit to the Pearson III distribution
         * @param pm the product moment from which to fit the distribution
         * @return true if successfully fit, false if not successfully fit
         */
        
        public boolean fitSampleData(ProductMoments pm){
                // This uses <=, so a standard deviation exactly equal to MIN_STDV fails here,
                // although NormalB17BDist accepts it.
                if (pm.getStDv() <= MIN_STDV) {
                        setMean(Double.NaN);
                        setStdv(Double.NaN);
                        setSkew(Double.NaN);
                        return false;
                }
                setMean(pm.getMean());
                setStdv(pm.getStDv());
                setSkew(pm.getSkew());
                return true;
        }

        
        
        /**
         * Using a sample linear moment, fits a Pearson Type 3 distribution to the data.
         */
        
        public boolean fitSampleData(LinearMoments lm) {
                final double SQRT_PI = 1.772453850905516;
                double stdv = SQRT_PI * lm.getL2();
                // Same failure rule as the product-moment fit: all three parameters become NaN.
                if (stdv <= MIN_STDV) {
                        setMean(Double.NaN);
                        setStdv(Double.NaN);
                        setSkew(Double.NaN);
                        return false;
                }
                double t3 = Math.abs(lm.getT3());
                // Near-zero L-skewness is taken as a fit with skew zero.
                if (t3 <= BND_SKEW) {
                        setMean(lm.getL1());
                        setStdv(stdv);
                        setSkew(0);
                        return true;
                }
        
                // The shape parameter alpha from |T3| by a rational approximation (relative
                // accuracy about 5e-5). The skew magnitude is 2/sqrt(alpha).
                double alpha;
                if (t3 < 1.0 / 3.0) {
                        double z = 3.0 * Math.PI * t3 * t3;
                        alpha = (1.0 + 0.2906 * z) / (z + 0.1882 * z * z + 0.0442 * z * z * z);
                }
                else {
                        double z = 1.0 - t3;
                        alpha = (0.36067 * z - 0.59567 * z * z + 0.25361 * z * z * z)
                                / (1.0 - 2.78861 * z + 2.56096 * z * z - 0.77045 * z * z * z);
                }
                // The L2-based stdv is scaled by sqrt(alpha)*Gamma(alpha)/Gamma(alpha+0.5). Taking
                // the log-gamma difference keeps the ratio finite for large alpha (small skew),
                // where the gamma values alone would overflow. Alpha 4 gives about 1.829*L2,
                // against 1.772*L2 at zero skew.
                stdv = SQRT_PI * lm.getL2() * Math.sqrt(alpha)
                                * Math.exp(
                                        SpecialFunctions.logGamma(alpha)
                                                - SpecialFunctions.logGamma(alpha + 0.5));

                setMean(lm.getL1());
                setStdv(stdv);
                // Alpha came from |T3|, so the sign of the sample L-skewness is restored here.
                setSkew((2.0 / Math.sqrt(alpha)) * Math.signum(lm.getT3()));
                return true;
        }

        
        
        /**
         * Sets the mean of the distribution
         * @param mean
         */
        
        public void setMean(double mean) {
                _mean = mean;
        }

        
        
        /**
         * @return the mean of the distribution
         */
        
        public double getMean() {
                return _mean;
        }

        
        
        /**
         * @param stdv the standard deviation of the distribution
         * */
        
        public void setStdv(double stdv) {
                // Values are clamped to MIN_STDV from below. NaN is not caught by the comparison
                // and is stored, which is how failed fits mark their result.
                if (stdv <= MIN_STDV) {
                        stdv = MIN_STDV;
                }
                _stdv = stdv;
        }

        
        
        /**
         * @return the standard deviation of the distribution
         */
        
        public double getStdv() {
                return _stdv;
        }

        
        
        /**
         * @param skew the coefficient of skewness of the distribution
         */
        
        public void setSkew(double skew) {
                _skew = skew;
        }

        
        
        /**
         * @return the coefficient of skewness of the distribution.
         */
        
        public double getSkew() {
                return _skew;
        }

        
        
        public String getType() {
                return "Pearson3";
        }

        
        
        /**
         * @return a string array of the names of the parameters of the Pearson 3 distribution.
         */
        
        public String[] getParamNames() {
                String[] names = {"Mean","StDv","Skew"};
                return names;
        }

        
        
        /**
         * @return a double array of the values of the parameters of the Pearson 3 distribution.
         */
        
        public double[] getParamVals() {
                double[] vals = {getMean(),getStdv(),getSkew()};
                return vals;
        }

        
        
        /**
         * @param vals an array of values of parameters for the Pearson 3 distribution.
         */
        
        public void setParamVals(double[] vals) {
                // Exactly three values are required, in the order of getParamNames.
                if (vals.length != getParamVals().length){
                        throw new IllegalArgumentException("Improper number of parameters for " 
                                        + getClass().getName() + ". " + vals.length + " were provided but " 
                                        + getParamVals().length + " were expected");
                }
                setMean(vals[0]);
                setStdv(vals[1]);
                setSkew(vals[2]);
        }

        public Object clone(){
                return super.clone();
        }



        /**
         * Reads in the parameters, one parameter per line, until the end flag is read.
         * Empty lines are skipped.
         * @param f the reader positioned after the begin flag
         */
        
        public void read (BufferedReader f){
                try {
                        String line = f.readLine();
                        while (line != null) {
                                if (line.length() == 0) {
                                        line = f.readLine();
                                        continue;
                                }
                                String sType = RMAIO.getType(line,":");
                                String sParam = RMAIO.getParam(line,":");
                                // Reading stops at "Pearson3DistEnd" or end of stream. Only
                                // "Mean", "Stdv" and "Skew" are applied, and "Stdv" differs from
                                // the "StDv" in getParamNames.
                                if (sType.equals("Pearson3DistEnd")) return;
                                if (sType.equals("Mean")) this.setMean(Double.parseDouble(sParam));
                                else if (sType.equals("Stdv")) this.setStdv(Double.parseDouble(sParam));
                                else if (sType.equals("Skew")) this.setSkew(Double.parseDouble(sParam));
                                line = f.readLine();
                        }
                } catch(IOException ex) {
                        System.out.println ("Failed to read NormalDist Data.   "+ex);
                        ex.printStackTrace();
                }
        }

        /**
         * Writes parameters of the Pearson III distribution with begin and end flags
         * @param f the writer to write the parameters to
         */
        
        public void write (BufferedWriter f){
                RMAIO.fout (f,"Pearson3DistBegin");
                RMAIO.fout (f,"Mean:"+Double.toString(this.getMean()));
                RMAIO.fout (f,"Stdv:"+Double.toString(this.getStdv()));
                RMAIO.fout (f,"Skew:"+Double.toString(this.getSkew()));
                RMAIO.fout (f,"Pearson3DistEnd");
        }

        /**
         * @param x a given value 
         * @return the value of the probability density function at x given the parameters of this 
         * Pearson III distribution.
         */
        
        public double getPDF(double x){
                // The PDF is a central difference of the CDF, with a step of stdv*1e-5.
                final double eps = 1.0E-5;
                double y1 = getCDF(x+0.5*getStdv()*eps);
                double y2 = getCDF(x-0.5*getStdv()*eps);
                return (y1-y2)/(getStdv()*eps);
        }

        /**
         * @param x a value on the horizontal axis of the distribution.
         * @return the value of the cumulative distribution function for variable x
         * with the distribution with this distribution's parameters.
         
         */
        
        public double getCDF(double x){
                // The standardized value goes through PearsonDeviates.getNormalDeviate with this
                // skew. getDistribution is taken as an exceedance probability, hence one minus it.
                return 1.0 - StandardNormal.getDistribution(
                        PearsonDeviates.getNormalDeviate((x-getMean())/getStdv(), getSkew()));
        }


        /**
         * @param p the non-exceedance probability.
         * @return the value of random variable x which has non-exceedance probability <code>p</code> 
         * for this distribution.
         */
        
        public double invCDF(double p){
                double z = StandardNormal.getDeviate(1.0 - p);
                // Inverse of getCDF: the normal deviate of the exceedance probability is converted
                // to a Pearson deviate for this skew, then rescaled by mean and stdv.
                return getMean() + getStdv()* PearsonDeviates.getDeviate(z, getSkew());
        }

        /**
         * Returns the single-tailed upper confidence limit for value of the inverse CDF function with
         *           non-exceedence probability <code>p</code>.
         * @param p The non-exceedance probability (for the value returned)
         * @param conf The desired upper confidence level
         * @param numData The number of data points in the sample
         * @return the value of the single-tailed upper confidence limit for the inverse CDF function
         * for the given parameters of this distribution.
         */
        
        public double getConfidenceLimitInvCDF(double p, double conf,int numData){
                double w1 = StandardNormal.getDeviate(1.0-p);
                double x = PearsonDeviates.getDeviate(w1,this.getSkew());
                double v = StandardNormal.getDeviate(1.0-conf);
                // Same form as in NormalB17BDist, with the Pearson deviate x in place of the
                // normal deviate, so numData must exceed one. With numData 10 and v*v = 4, g is
                // about 0.778.
                double g = 1.0 - v*v/(2.0*numData-2.0);
                double q = Math.sqrt( (x*x)-g*((x*x)-v*v/numData));
                double f = (x+Math.signum(v)*q)/g;
                return getMean()+getStdv()*f;
        }

        public double getConfidenceLimitCDF(double x, double conf,int numData){
                double z = (x-getMean())/getStdv();
                double v = StandardNormal.getDeviate(1.0-conf);
                // The first factor reduces to v*v/(2n-2). The shift is applied to the standardized
                // z, and only the shifted value is passed to getNormalDeviate with this skew.
                double f = StandardNormal.getDistribution( PearsonDeviates.getNormalDeviate(z - Math.signum(v)*
                        Math.sqrt( (1.0-(1.0-(v*v)/(2.0*numData-2.0)))*(z*z)+(v*v)/numData), this.getSkew()));
                return (1.0-f);
        }

}
