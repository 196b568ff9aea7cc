package calrira.functions;

/**
 * A model of a 2D kernel.
 */
public class Kernel
{
  private int minCol;
  private int maxCol;
  private int minRow;
  private int maxRow;
  private double values[][];


  public static final Kernel LAPLACIAN = new Kernel(-1, -1,
                                              new double[][] {{-1, -1, -1},
                                                              {-1,  8, -1},
                                                              {-1, -1, -1}});

  public Kernel(int minRow, int minCol, double values[][])
  {
    this.minRow  = minRow;
    this.minCol  = minCol;
    this.maxRow = minRow + values.length - 1;
    this.maxCol = minCol + values[0].length - 1;
    this.values  = values;
  }

  public int getMinCol()
  {
    return minCol;
  }

  public int getMaxCol()
  {
    return maxCol;
  }

  public int getMinRow()
  {
    return minRow;
  }

  public int getMaxRow()
  {
    return maxRow;
  }

  public double valueAt(int row, int col)
  {
    return this.values[row-this.minRow][col-this.minCol];
  }

  public boolean isNormalized()
  {
    int rows = this.values.length;
    int cols = this.values[0].length;
    double total = 0.0;
    for (int rr = 0; rr < rows; rr++) {
      for (int cc = 0; cc < cols; cc++) {
        total += this.values[rr][cc];
      }
    }
    return Math.abs(total - 1) <= 0.05;
  }

  public static Kernel gaussian(double sigma)
  {

		/* Determine the integer half-width of the filter size, truncating
		 * the Gaussian function at 3 sigmas but using a half-width of at
		 * least 3.
		 */
    int ks = Math.max(3, (int)Math.ceil(3.0 * sigma));

    double denom = Math.pow(sigma,2.0);

    double numerGauss =  1.0 / (2.0 * Math.PI * denom);
    double expDenom  =  -1.0 / (2.0 * denom);

		/* Determine the size of the filter.
		 */
    int filterSize = 2 * ks + 1;
    double[][] kernel = new double[filterSize][];

		/* Store the values in the array, with row and column indices
		 * advancing together with the offsets from the center.
		 */
    for (int row = 0, ii=-ks; ii <= ks; ii++, row++)
    {
      kernel[row] = new double[2*ks+1];
      for (int col=0, jj = -ks; jj<=ks; jj++,col++)
      {
        kernel[row][col] = numerGauss * Math.exp((Math.pow(ii,2.0)
                                                   +Math.pow(jj,2.0))*expDenom);
      }
    }

    return new Kernel(-ks, -ks, kernel);
  }

}
