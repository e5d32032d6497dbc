/*
 * Rolls 1 to eyes from one Random that initRNG must create first; eyes below 1 give 0.
 */
package fb.util;

import java.util.Random;

public class NetworkDX
{
	private static Random randomNumberGenerator;
	
  public static int roll(int eyes)
  {
	 if (eyes>0)
	 {
		 return randomNumberGenerator.nextInt(eyes)+1;
	 }
	 return 0;
  }

  public static synchronized void initRNG(long seed)
    {
	    if (randomNumberGenerator==null) randomNumberGenerator=new Random(seed);
  }
}
