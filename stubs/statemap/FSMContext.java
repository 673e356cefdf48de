/*
 * Stand-in for the SMC state-machine runtime (statemap.FSMContext): the current state, the state
 * stack, the transition being run and the debug trace. popState throws EmptyStackException once
 * the stack is empty. The subclass serializes the states itself.
 */
package statemap;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.EmptyStackException;
import java.util.Stack;

public abstract class FSMContext implements Serializable {
    protected transient State _state;
    protected transient Stack<State> _stateStack;
    protected transient String _transition = "";
    protected transient boolean _debugFlag;
    protected transient PrintStream _debugStream = System.err;

    protected FSMContext(State initState) {
        _state = initState;
    }

    public boolean getDebugFlag() {
        return _debugFlag;
    }

    public void setDebugFlag(boolean flag) {
        _debugFlag = flag;
    }

    public PrintStream getDebugStream() {
        return _debugStream;
    }

    public void setDebugStream(PrintStream stream) {
        _debugStream = stream;
    }

    public String getTransition() {
        return _transition;
    }

    /**
     * In this stub setState only swaps the field and prints the trace; SMC's own runtime also
     * notifies its state-change listeners, which this stub has no way to register.
     */
    public void setState(State state) {
        if (_debugFlag) {
            _debugStream.println("ENTER STATE     : " + state.getName());
        }
        _state = state;
    }

    public void clearState() {
        _state = null;
    }

    public void pushState(State state) {
        if (_debugFlag) {
            _debugStream.println("PUSH TO STATE   : " + state.getName());
        }
        if (_state != null) {
            if (_stateStack == null) {
                _stateStack = new Stack<>();
            }
            _stateStack.push(_state);
        }
        _state = state;
    }

    public void popState() {
        if (_stateStack == null || _stateStack.isEmpty()) {
            throw new EmptyStackException();
        }
        _state = _stateStack.pop();
        if (_debugFlag) {
            _debugStream.println("POP TO STATE    : " + _state.getName());
        }
    }
}
