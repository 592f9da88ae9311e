package matrix.util;

/**
 * Stand-in for the platform: a failure of the database session.
 */
public class MatrixException extends Exception {

    public MatrixException(String message, Throwable cause) {
        super(message, cause);
    }
}
