package rma.stats;

/**
 * Bisection on the ensemble's average CDF. It reads the current models on every evaluation.
 */
class EnsembleDistribution$MyEquationSolverBiSearch extends EquationSolverBiSearch{
		/** Ensemble whose average CDF is solved for */
		final EnsembleDistribution ensemble;

		EnsembleDistribution$MyEquationSolverBiSearch(EnsembleDistribution ensemble) {
			this.ensemble = ensemble;
		}

		/**
		 * Returns the ensemble average of the probabilities the models provide for the
		 * coordinate value provided.
		 * @param x the coordinate to find the average probability of the different models at this coordinate.
		 * @return the average probability based on the models currently held in the ensemble.
		 */
		@Override
		public double f(double x) {
			return ensemble.getCDF(x);
		}
	}
