package rma.stats;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

	/**
	 * Type of fitting method that can be used to compute distribution
	 * parameters with a 1-D sample of data.
	 */
	public enum AbstractContDist$FittingMethod {
		/**
		 * Fitting method based on using conventional product moments of
		 * the sample to compute parameters
		 */
		ProductMoments( "Standard Product Moments"),
		/**
		 * Fitting method based on using L-Moments of the sample to compute
		 * the distribution parameters.
		 */
		LinearMoments( "L- Moments"),
		/**
		 * Fitting method based on using Maximum Likelihood Calculations
		 * to compute the parameters of the distribution
		 */
		MaximumLikelihood( "Maximum Likelihood Estimation");

		AbstractContDist$FittingMethod(String name){
			_name = name;
		}

		// name of the method (for display)
		private final String _name;

		@Override
		public String toString() {
			// Returns the display name, not the constant name, so valueOf(toString()) does not
			// round-trip.
			return _name;
		}

		/**
		 * Short name of the fit method
		 * @param fittingMethod instance of AbstractContDist$FittingMethod
		 * @return String of format = "(XXX)"
		 */
		public static String getShortName(AbstractContDist$FittingMethod fittingMethod) {
			switch(fittingMethod){
				case ProductMoments:
					// "Standard Product Moments" gives "SPM", and dropping the first letter yields
					// "(PM)". "L- Moments" gives "(LM)" and "Maximum Likelihood Estimation" gives
					// "(MLE)".
					return "("+ initials(fittingMethod.toString()).substring(1) +")";
				default:
					return "("+ initials(fittingMethod.toString()) +")";
			}
		}

		private static String initials(String s){
			// Takes a letter at the start or right after one space. The trim drops that space, and
			// a letter after a hyphen is not counted.
			Pattern p = Pattern.compile("((^| )[A-Za-z])");
			Matcher m = p.matcher(s);
			String initials = "";
			while (m.find()) {
				initials += m.group().trim();
			}
			return initials.toUpperCase();
		}
	}; // AbstractContDist$FittingMethod
