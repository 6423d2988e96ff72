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
                  double x2, x3, x4; // difference, squared, cubed
                  double m = 0.0; // mean
                  double b = 0.0; // sum of differences squeared
                  double d = 0.0; // sum of differences cubed
                  double e = 0.0; // sum of differences power 4'ed

                  for (int i = 0; i < n; i++) {
                           // Each term is divided by n before summing, which keeps the running sum
                           // near the scale of the data.
                           m += (sample[i] / n);
                  }
                  mean = (n < 1) ? 0.0 : m;

                  for(int i = 0; i < n; i++) {
                           x2 = (sample[i] - mean);
                           x3 = x2 * x2;
                           x4 = x3 * x2;
                           b += x3;
                           d += x3 * x2;
                           e += x4 * x2; }

                  // The divisor is n - 1, and fewer than two values give zero.
                  stdv = (n < 2) ? 0.0 : Math.sqrt(b / (n - 1));
                  // Zero spread or fewer than three values gives skew zero rather than dividing by
                  // zero.
                  skew = ((n < 3) || (stdv == 0)) ? 0.0 : n * d / ((double) (n - 1) * (n - 2) * stdv * stdv * stdv);
                  // e holds fourth powers of the differences (x4 * x2). The result is excess
                  // kurtosis with small-sample corrections, and fewer than four values give zero.
                  kurt = ((n < 4) || (stdv == 0)) ? 0.0 : (((double) n * (n+1) * e)/((double) (n-1)*(n-2)*(n-3)*stdv*stdv*stdv*stdv) - 3.0*(n-1)*(n-1)/((double) (n-2)*(n-3))); }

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
