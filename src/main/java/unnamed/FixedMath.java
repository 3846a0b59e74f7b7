package unnamed;

/**
 * Fixed point math.
 * 
 * <p>Fixed-point numbers are represented using integer values using a set of underlying {@link #shift}
 * bits to store decimal places.</p>
 * 
 * <p>By using fixed-point numbers, one can
 * get numerical accuracy of floating point numbers while maintaining the high speed of integer operations.</p>
 */
public abstract class FixedMath {
	private static int base;
    private static int digits;
    
    /** The number of bits used to represent decimal places. */
    private static int shift = 0;
    
	/**
	 * The fixed-point value of one.
	 * 
	 * <p>This is given by {@code 2^shift}.
	 */
	public static int SCALE;
	
	/**
	 * Fixed-point value of PI.
	 */
	private static int PI;
	
	private static final int[] seedA = { 16342350, 356589659 };
    private static int[] tableA = new int[seedA.length];
    
    private static final int[] seedB = { -20110432, 79737141, 227756102, 1686557206 };
    private static int[] tableB = new int[seedB.length];
    
    private static final int[] seedC = { 1431655765, 858993459, 613566760, 477218077, 390489238, 328862160, 317788895 };
    private static int[] tableC = new int[seedC.length];
    
    private static final int[] seedD = { 357913941, -5965232, 142029, -3550, 88 };
    private static int[] tableD = new int[seedD.length];

    static{
    	int LOG2_SCALE = 12;
    	
    	 // A shift of 12 makes SCALE 4096, so 1.0 is 4096 and 0.5 is 2048.
    	 shift = 12;
	        SCALE = (1 << LOG2_SCALE);

	        PI = 12867;

	        // Each table holds its seed shifted right (by 18 for tableB, 19 otherwise). The
	        // arithmetic shift keeps negative seeds negative.
	        for(int i=0; i < seedA.length; ++i) 
	            tableA[i] = seedA[i] >> 19;
	    
	        for(int i=0; i < seedB.length; ++i) 
	            tableB[i] = seedB[i] >> 18;                                
	    
	        for(int i=0; i < seedC.length; ++i) 
	            tableC[i] = seedC[i] >> 19;                                
	   
	        for(int i=0; i < seedD.length; ++i) 
	            tableD[i] = seedD[i] >> 19;                                
	    
	        // determine x and digits required for string output procedure
	        base = 1;
	        digits = 0;
	        int n = SCALE;
	        // With SCALE 4096 the loop runs 4 times: base 10000, digits 4.
	        while( n != 0 ) {
	            n /= 10;
	            base *= 10;
	            digits++;
	        }
    	
    }
    
    /**
     * Performs a fixed-point multiplication.
     *
     * @param one the first multiplicand.
     * @param two the second multiplicand.
     * @return the fixed-point product.
     */
    public static int multiply(int one, int two) 
    {    
        // The long product avoids overflow before the shift. Example: 1.5 × 2.0 is 6144 × 8192 >>
        // 12 = 12288, which is 3.0.
        long temp = (long)one * (long)two;
        temp = temp >> shift;
        return (int) temp;
    }
    
    /**
     * Performs a fixed-point division.
     *
     * @param a the dividend.
     * @param b the divisor.
     * @return the fixed-point quotient, or fixed-point infinity.
     */
    public static int divide(int a, int b) {
        // A zero dividend returns 0 even when b is 0.
        if (a == 0) return 0;
        // Division by zero returns ±Integer.MAX_VALUE as infinity.
        if (b == 0) return (a<0)?-Integer.MAX_VALUE:Integer.MAX_VALUE;
        
        int nega = 0;
        int negb = 0;
        
        if (a < 0) {
            nega = 1;
            a = -a;
        }
        
        if (b < 0) {
            negb = 1;
            b = -b;
        }
        
        int ooshifta = 0;
        int ooshiftb = 0;
        
        // Shifts a left until its top bit reaches bit 30, and strips b's trailing zeros. ooshift
        // undoes both. Example: 8192 / 4096 gives 2^30 / 1, then a shift of 12 - 29 = -17 leaves
        // 8192 (2.0).
        while((a & (1 << (30-ooshifta))) == 0) {
            ++ooshifta;
        }
        
        while((b & (1 << ooshiftb)) == 0) {
            ++ooshiftb;
        }
        
        
        int ooshift = shift - (ooshifta + ooshiftb);
        
        a = (a << ooshifta) / (b >> ooshiftb);
       
        if( ooshift > 0 ) {
            a <<= ooshift;
        } else {
            a >>= -ooshift;
        }
        
        // The result is negated only when exactly one operand was negative.
        if((nega^negb) == 1) a = -a;
        
        return a;
    }
}
