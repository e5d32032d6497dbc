package fb.main;

/**
 * Thrown when loading fails
 *
 */
public class LoadingException extends Exception {
	public LoadingException(Throwable cause){
		super(cause);
	}
}
