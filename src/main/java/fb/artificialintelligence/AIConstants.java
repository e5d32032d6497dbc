package fb.artificialintelligence;

/**
 * Constants for AI package.
 */

public interface AIConstants {


    /** Maximum time is milliseconds used by the path searching algorithm. */
    public final static long MAX_PATH_SEARCHING_TIME = 1000;

    
    /**
     * Maximum time is milliseconds used by the algorithm searching for an
     * attack target.
     */
    public final static long MAX_TARGET_SEARCHING_TIME = 1000;


}
