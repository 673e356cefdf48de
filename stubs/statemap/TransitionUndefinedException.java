/*
 * Stand-in for the SMC state-machine runtime: thrown when the current state has no handler for
 * the transition.
 */
package statemap;

public class TransitionUndefinedException extends RuntimeException {
    public TransitionUndefinedException(String message) {
        super(message);
    }
}
