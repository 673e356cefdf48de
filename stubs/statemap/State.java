/*
 * Stand-in for the SMC state-machine runtime (statemap.State): a named, numbered state.
 */
package statemap;

import java.io.Serializable;

public abstract class State implements Serializable {
    private final String _name;
    private final int _id;

    protected State(String name, int id) {
        _name = name;
        _id = id;
    }

    public String getName() {
        return _name;
    }

    public int getId() {
        return _id;
    }

    @Override
    public String toString() {
        return _name;
    }
}
