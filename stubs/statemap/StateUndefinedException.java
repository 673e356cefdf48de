/*
 * Stand-in for the SMC state-machine runtime: thrown when a context has no current state.
 */
package statemap;

public class StateUndefinedException extends RuntimeException {
    public StateUndefinedException() {
        super("state undefined");
    }
}
