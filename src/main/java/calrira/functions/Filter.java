package calrira.functions;

/**
 * A 1-D blur kernel of weights summing to 1, applied along the rows of a complex array (and
 * again along its columns for a 2-D blur).
 */
public class Filter {

   private final double[] weights;
   private final int radius;

   private Filter(double[] weights) {
      double sum = 0;
      for (double w : weights)
         sum += w;
      // Normalizes the caller's array in place, so the weights sum to 1 and a constant input stays
      // constant.
      for (int i = 0; i < weights.length; i++)
         weights[i] /= sum;
      this.weights = weights;
      radius = weights.length / 2;
   }

   /** A Gaussian blur with standard deviation dia / 2 (gaussianBlur). */
   public static Filter createFilter(double dia) {
      // The floor on sigma keeps dia of 0 or less from dividing by zero. r = ceil(3 sigma) covers
      // three deviations: dia = 2 gives sigma 1, r 3, 7 weights.
      double sigma = Math.max(dia / 2, 1e-3);
      int r = (int) Math.ceil(3 * sigma);
      double[] w = new double[2 * r + 1];
      for (int k = -r; k <= r; k++)
         w[k + r] = Math.exp(-k * k / (2 * sigma * sigma));
      return new Filter(w);
   }

   /**
    * The blur of a disc of diameter dia (circularBlur): each weight is the chord of the circle
    * at that offset.
    */
   public static Filter createCircularFilter(double dia) {
      // dia = 5 gives r = 2.5 and n = 2, with weights 1.5, about 2.29, 2.5, about 2.29 and 1.5.
      // Since k never exceeds r, the square root is never negative.
      double r = Math.max(dia / 2, 0.5);
      int n = (int) Math.floor(r);
      double[] w = new double[2 * n + 1];
      for (int k = -n; k <= n; k++)
         w[k + n] = Math.sqrt(r * r - k * k);
      return new Filter(w);
   }

   /** Weights run from -radius to radius. */
   public int getRadius() {
      return radius;
   }

   public double getWeight(int offset) {
      // An offset outside -radius ... radius throws ArrayIndexOutOfBoundsException.
      return weights[offset + radius];
   }
}
