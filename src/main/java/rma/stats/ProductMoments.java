package rma.stats;

/**
 * <p>Descriptive moments (mean, standard deviation, skew) of a distribution
 * computed using the traditional product of random variable values approach.</p>
 *
 */

public class ProductMoments {
         private double mean, stdv, skew, kurt;

	/**
	 * The skew and the kurtosis carry sample size corrections and depend on
	 * the number of samples used.
	 */
	
         public ProductMoments(double[] sample) {
                  // A null sample gives all moments zero. An empty one does too, through the n
                  // guards below.
                  if (sample == null) {
                           mean = 0.0;
                           stdv = 0.0;
                           skew = 0.0;
                           kurt = 0.0;
                           return; }
                  int n = sample.length;
                  double dev, dev2, dev3; // difference, squared, cubed
                  double m = 0.0; // mean
                  double sumDev2 = 0.0; // sum of differences squeared
                  double sumDev3 = 0.0; // sum of differences cubed
                  double sumDev4 = 0.0; // sum of differences power 4'ed

                  for (int i = 0; i < n; i++) {
                           // Each term is divided by n before summing, which keeps the running sum
                           // near the scale of the data.
                           m += (sample[i] / n);
                  }
                  mean = (n < 1) ? 0.0 : m;

                  for(int i = 0; i < n; i++) {
                           dev = (sample[i] - mean);
                           dev2 = dev * dev;
                           dev3 = dev2 * dev;
                           sumDev2 += dev2;
                           sumDev3 += dev2 * dev;
                           sumDev4 += dev3 * dev; }

                  // The divisor is n - 1, and fewer than two values give zero.
                  stdv = (n < 2) ? 0.0 : Math.sqrt(sumDev2 / (n - 1));
                  // Zero spread or fewer than three values gives skew zero rather than dividing by
                  // zero.
                  skew = ((n < 3) || (stdv == 0)) ? 0.0 : n * sumDev3 / ((double) (n - 1) * (n - 2) * stdv * stdv * stdv);
                  // sumDev4 holds fourth powers of the differences (dev3 * dev). The result is excess
                  // kurtosis with small-sample corrections, and fewer than four values give zero.
                  kurt = ((n < 4) || (stdv == 0)) ? 0.0 : (((double) n * (n+1) * sumDev4)/((double) (n-1)*(n-2)*(n-3)*stdv*stdv*stdv*stdv) - 3.0*(n-1)*(n-1)/((double) (n-2)*(n-3))); }

         /**
          * @return the mean
          */
         public double getMean() {
                  return mean;
         }

         /**
          * @return the standard deviation
          */
         public double getStDv() {
                  return stdv;
         }

         /**
          * @return the coefficient of skewness
          */
         public double getSkew() {
                  return skew;
         }

         /**
          * @return the excess kurtosis
          */
         public double getKurt() {
                  return kurt;
         }
}
