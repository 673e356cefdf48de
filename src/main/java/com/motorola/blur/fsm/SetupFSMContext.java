/*
 * Runs a multi-step setup wizard as a state machine built on the statemap FSMContext. Each public
 * transition method records its name and passes the call to the current SetupFSMState singleton.
 * That state's handler reads request codes, result codes and owner flags to pick the next state,
 * usually by running Exit, then setState, pushState or popState, then Entry. Entry methods ask the
 * SetupFSM owner to show the next screen through its controller activity. SetupMap.Ready rests at
 * the bottom of the stack: OnStartActivity pushes a sub-flow above it, and finishing states pop
 * back and fire Done. Serialization stores only state ids that index _States, so the transient
 * owner must be set again afterwards.
 */
package com.motorola.blur.fsm;

import android.app.Activity;
import android.content.Intent;

import com.motorola.blur.privacy.TosActivity;
import com.motorola.blur.setup.CreateBlurAccountActivity;
import com.motorola.blur.setup.HomeActivity;
import com.motorola.blur.setup.SetupUtility;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Stack;

import statemap.FSMContext;
import statemap.State;
import statemap.StateUndefinedException;
import statemap.TransitionUndefinedException;

/**
 * Holds the current state, the stack of suspended states and the SetupFSM owner whose methods the
 * state actions call. Callers drive it through the public transition methods. States change it
 * through setState, pushState, popState and clearState, which come from FSMContext. writeObject
 * and readObject replace default serialization so that only small integer ids reach the stream.
 */
public class SetupFSMContext
    extends FSMContext
    implements Serializable
{
    /**
     * Starts in SetupMap.Startup without running its Entry; call enterStartState and then fire
     * Start to reach SetupMap.Ready. This constructor accepts a null owner without checking it,
     * unlike setOwner, so the first state action that calls a method on getOwner() would then
     * throw NullPointerException.
     */
    public SetupFSMContext(SetupFSM owner)
    {
        super(SetupMap.Startup);
        _owner = owner;
    }

    /**
     * Starts in any given state, for example one obtained from valueOf with a saved id. As with
     * the other constructor, that state's Entry does not run until enterStartState is called.
     */
    public SetupFSMContext(SetupFSM owner, SetupFSMState initState)
    {
        super(initState);
        _owner = owner;
    }
    
    /**
     * Runs Entry of whatever state the context holds. For the default SetupMap.Startup this does
     * nothing, because Startup does not override Entry; the machine only moves when Start is
     * fired.
     */
    public void enterStartState()
    {
        getState().Entry(this);
        return;
    }

//------------------------------------------------------------
// Public API.
//

    /**
     * Transition methods.
     **/
    
    public void Done()
    {
        // Each transition method stores its name before dispatching, so the base Default can put
        // it in the TransitionUndefinedException message. It then resets the name to an empty
        // string. There is no finally, so if the state's handler throws, the name stays set.
        // Finish states fire Done from inside OnFinish, so when that nested call returns the outer
        // name has already been cleared.
        _transition = "Done";
        getState().Done(this);
        _transition = "";
        return;
    }
    
    public void OK()
    {
        // OK is handled only by the six states that can push CheckUpdateMap.Ready: CoreMap.Start,
        // CoreMap.TermsOfService, CoreMap.GoogleSetup, EmaraMap.GoogleSetup, EmaraMap.DataSettings
        // and Ready2GoMap.Start. CheckUpdateMap.Ready pops back to the state beneath it and fires
        // OK, which moves that state forward. In every other state OK goes to Default.
        _transition = "OK";
        getState().OK(this);
        _transition = "";
        return;
    }
    
    public void OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        // Most states compare requestCode, and sometimes resultCode, with SetupFSM constants and
        // call the base handler when nothing matches. That reaches the state's own Default, which
        // in most states only logs, so a stray result leaves the state unchanged.
        _transition = "OnActivityResult";
        getState().OnActivityResult(this, activity, requestCode, resultCode, data);
        _transition = "";
        return;
    }
    
    public void OnBack(Activity activity)
    {
        // OnBack changes state only in TosMap.Ready, which hands RESULT_BACK_KEY to the owner,
        // finishes the activity and pops back. SetupMap.Ready accepts it as a no-op, and the other
        // states route it to their Default.
        _transition = "OnBack";
        getState().OnBack(this, activity);
        _transition = "";
        return;
    }
    
    public void OnFinish(Activity activity)
    {
        // OnFinish is acted on by each group's Finish state and by TosMap.Ready and
        // CreateBackgroundBlurAccountMap.Ready. Each of these pops back to the state below it and
        // then fires Done on that state.
        _transition = "OnFinish";
        getState().OnFinish(this, activity);
        _transition = "";
        return;
    }
    
    public void OnNext(Activity activity)
    {
        // The one-argument OnNext moves the Start states of CoreMap, CoreTabletMap, VerizonMap,
        // EmaraMap and Ready2GoMap into their flows. SetupMap.Ready takes it as a no-op.
        // SetupMap.StartHome only handles the two-argument form.
        _transition = "OnNext";
        getState().OnNext(this, activity);
        _transition = "";
        return;
    }
    
    public void OnNext(Activity activity, int resultCode)
    {
        // This overload records the same name as the one-argument form, so Default messages cannot
        // tell the two apart. Only SetupMap.StartHome overrides it; it uses resultCode together
        // with the owner's flow flags.
        _transition = "OnNext";
        getState().OnNext(this, activity, resultCode);
        _transition = "";
        return;
    }
    
    public void OnStartActivity(Activity activity)
    {
        // Only SetupMap.Ready handles OnStartActivity; it pushes a sub-flow chosen by the
        // activity's class. In any other state the call goes to Default.
        _transition = "OnStartActivity";
        getState().OnStartActivity(this, activity);
        _transition = "";
        return;
    }
    
    public void Start()
    {
        // Only SetupMap.Startup handles Start, moving to SetupMap.Ready. Every other state passes
        // it to its Default: three states then throw, three Start states leave for their Finish,
        // and the rest only log.
        _transition = "Start";
        getState().Start(this);
        _transition = "";
        return;
    }

    /**
     * Maps a saved id back to its singleton state. Each state's id equals its position in _States,
     * so valueOf(6) returns CoreMap.GoogleSetup and valueOf(32) returns CheckUpdateMap.Ready. Ids
     * below 0, including the -1 of each group's Default instance, and ids above 41 throw
     * ArrayIndexOutOfBoundsException.
     */
    public SetupFSMState valueOf(int stateId)
       throws ArrayIndexOutOfBoundsException
    {
        return(_States[stateId]);
    }

//------------------------------------------------------------
// Owner and state access.
//

    protected SetupFSM getOwner()
    {
        // Returns null after deserialization until setOwner is called, because _owner is transient
        // and readObject does not restore it.
        return _owner;
    }

    public void setOwner(SetupFSM owner)
    {
        // A null owner is rejected before the field changes, so a failed call leaves the previous
        // owner in place.
        if (owner == null)
        {
            throw(
                new NullPointerException(
                "null owner"));
        }

        _owner = owner;

        return;
    }

    public SetupFSMState getState()
        throws StateUndefinedException
    {
        // _state is null between clearState and the following setState or popState inside a
        // transition. Any transition fired from an action running in that window therefore fails
        // here with StateUndefinedException instead of being handled by a state.
        if (_state == null)
        {
            throw(
                new StateUndefinedException());
        }

        // The cast holds because this class only ever assigns SetupFSMState singletons: through
        // the constructors, setState, pushState, popState and readObject's lookups in _States.
        return ((SetupFSMState) _state);
    }

//------------------------------------------------------------
// Serialization code.
//

    private void writeObject(ObjectOutputStream ostream)
       throws IOException
    {
        int i;
        int size;

        // A missing stack is written as size 0, the same as an empty one, and readObject turns
        // both back into a null stack.
        if (_stateStack == null)
        {
            size = 0;
        }
        else
        {
            size = _stateStack.size();
        }

        // The stream holds the stack size, then one id per stack entry, then the current state's
        // id. Example: a stack holding SetupMap.Ready with current state CoreMap.GoogleSetup is
        // written as 1, 1, 6.
        ostream.writeInt(size);

        for (i = 0; i < size; ++i)
        {
            // Index 0 of a java.util.Stack is its bottom, so ids are written from the oldest
            // suspended state to the most recent one.
            ostream.writeInt(((SetupFSMState) _stateStack.get(i)).
                getId());
        }

        // Needs a current state. _state is null between clearState and the restoring setState, so
        // the context must only be written between transitions.
        ostream.writeInt(_state.getId());

        return;
    }

    private void readObject(ObjectInputStream istream)
       throws IOException
    {
        int i;
        int size;
        int id;

        // Reads the values in the order writeObject wrote them: size, stack ids, then the current
        // id.
        size = istream.readInt();

        // A size of 0 leaves the stack null, matching how writeObject treats both a null and an
        // empty stack.
        if (size == 0)
        {
            _stateStack = null;
        }
        else
        {
            _stateStack = new Stack<>();

            for (i = 0; i < size; ++i)
            {
                id = istream.readInt();
                // With i equal to the current size, add(i, ...) appends, so the stack is rebuilt
                // bottom first. Reading 1, 1, 6 gives a stack holding SetupMap.Ready and, below, a
                // current state of CoreMap.GoogleSetup.
                _stateStack.add(i, _States[id]);
            }
        }

        id = istream.readInt();
        // An id outside 0 to 41 throws ArrayIndexOutOfBoundsException rather than IOException.
        // Entry is not run on the restored state, so this method does not show that state's screen
        // again.
        _state = _States[id];

        return;
    }

//------------------------------------------------------------
// Member data.
//

    transient private SetupFSM _owner;
    /**
     * Lookup table from id to state, used by valueOf and readObject. Each entry sits at the index
     * equal to its id, from 0 through 41. A new state needs an entry at the position of its id, or
     * saved ids would restore the wrong state. As a static field it is never part of the
     * serialized form.
     */
    transient private static SetupFSMState[] _States =
    {
        SetupMap.Startup,
        SetupMap.Ready,
        SetupMap.StartHome,
        CoreMap.Start,
        CoreMap.CdmaActivation,
        CoreMap.SplashScreen,
        CoreMap.GoogleSetup,
        CoreMap.TermsOfService,
        CoreMap.SkipSetup,
        CoreMap.Congrats,
        CoreMap.Finish,
        CoreTabletMap.Start,
        CoreTabletMap.Finish,
        VerizonMap.Start,
        VerizonMap.SimActivation,
        VerizonMap.BackupAssistantIntro,
        VerizonMap.BackupAssistant,
        VerizonMap.HuxEmail,
        VerizonMap.BackupAssistantMedia,
        VerizonMap.Congrats,
        VerizonMap.SkipSetup,
        VerizonMap.Finish,
        EmaraMap.Start,
        EmaraMap.DataSettings,
        EmaraMap.SplashScreen,
        EmaraMap.GoogleSetup,
        EmaraMap.TermsOfService,
        EmaraMap.SkipSetup,
        EmaraMap.LocationConsent,
        EmaraMap.Finish,
        TosMap.Ready,
        CreateBackgroundBlurAccountMap.Ready,
        CheckUpdateMap.Ready,
        Ready2GoMap.Start,
        Ready2GoMap.GoogleSetup,
        Ready2GoMap.MultipleGoogleBackup,
        Ready2GoMap.GoogleBackup,
        Ready2GoMap.Congrats,
        Ready2GoMap.Finish,
        BackgroundSetupForQAMap.CreateBackgroundBlueAccount,
        BackgroundSetupForQAMap.QaSilent,
        BackgroundSetupForQAMap.Finish
    };

//------------------------------------------------------------
// Inner classes.
//

    abstract public static class SetupFSMState
        extends State
    {
        /**
         * name feeds the debug trace and Default's exception message. id is what writeObject
         * stores, and it must match the state's index in _States.
         */
        protected SetupFSMState(String name, int id)
        {
            super(name, id);
        }

        /**
         * Entry and Exit do nothing by default. Only states that show a screen or change an owner
         * flag override them, and handlers call them around each state change.
         */
        protected void Entry(SetupFSMContext context) {}
        protected void Exit(SetupFSMContext context) {}

        /**
         * Every transition a state does not override lands in Default. The call is virtual, so the
         * concrete state's own Default decides the outcome: most only log and stay put, three
         * Start states move to their Finish, and states without an override throw.
         */
        protected void Done(SetupFSMContext context)
        {
            Default(context);
        }
        
        protected void OK(SetupFSMContext context)
        {
            Default(context);
        }
        
        /**
         * The base form drops the codes and the Intent. Concrete states call it through super when
         * none of their branches match, which leads to their own Default.
         */
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            Default(context);
        }
        
        protected void OnBack(SetupFSMContext context, Activity activity)
        {
            Default(context);
        }
        
        protected void OnFinish(SetupFSMContext context, Activity activity)
        {
            Default(context);
        }
        
        protected void OnNext(SetupFSMContext context, Activity activity)
        {
            Default(context);
        }
        
        /**
         * The two OnNext overloads default separately, so a state that overrides only one of them
         * still sends the other to Default.
         */
        protected void OnNext(SetupFSMContext context, Activity activity, int resultCode)
        {
            Default(context);
        }
        
        protected void OnStartActivity(SetupFSMContext context, Activity activity)
        {
            Default(context);
        }
        
        protected void Start(SetupFSMContext context)
        {
            Default(context);
        }
        

        /**
         * Fallback for an unhandled transition. It prints a trace line when debugging is on and
         * throws TransitionUndefinedException naming the state and the transition recorded by the
         * public method. Among the states in _States, only SetupMap.Startup, CoreTabletMap.Start
         * and VerizonMap.Start lack their own Default, so only they reach this throw.
         */
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "TRANSITION   : Default");
            }

            throw (
                new TransitionUndefinedException(
                    "State: " +
                    context.getState().getName() +
                    ", Transition: " +
                    context.getTransition()));
        }
    }

    /**
     * Holds the singleton states of the SetupMap group. The fields are built when the class is
     * first initialized, which the _States initializer triggers. The ids passed here must match
     * each state's index in _States.
     */
    abstract static class SetupMap
    {
        /**
         * The group's Default instance has id -1 and is not listed in _States, so it could not be
         * saved or restored by id.
         */
        final private static SetupMap_Default Default = new SetupMap_Default("SetupMap.Default", -1);
        
        final public static SetupMap_StartHome StartHome = new SetupMap_StartHome("SetupMap.StartHome", 2);
        final public static SetupMap_Ready Ready = new SetupMap_Ready("SetupMap.Ready", 1);
        final public static SetupMap_Startup Startup = new SetupMap_Startup("SetupMap.Startup", 0);
    }

    /**
     * Adds nothing to SetupFSMState. Concrete SetupMap states keep the throwing Default unless
     * they override it.
     */
    protected static class SetupMap_Default
        extends SetupFSMState
    {
        protected SetupMap_Default(String name, int id)
        {
            super(name, id);
        }
    }

    /**
     * Initial state of a new context. It handles only Start; any other transition fired here
     * throws from the base Default.
     */
    private final static class SetupMap_Startup
        extends SetupMap_Default
    {
        private SetupMap_Startup(String name, int id)
        {
            super(name, id);
        }
        
        protected void Start(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : SetupMap.Startup"); 
            }

            // Startup's Exit is the base no-op, but it is called before the switch so the order of
            // exit, state change and entry is the same as in every other transition.
            context.getState().Exit(context);
             
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: SetupMap.Startup.Start()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : SetupMap.Startup.Start()"); 
            }

            // setState replaces Startup rather than pushing it, so nothing is left beneath Ready.
            // SetupMap.Ready has no Entry override, so the next line does nothing here.
            context.setState(SetupMap.Ready);
            context.getState().Entry(context);

            return;
        }
        
    }

    /**
     * Resting state between sub-flows. It sits at the bottom of the stack while StartHome,
     * TosMap.Ready or CreateBackgroundBlurAccountMap.Ready is pushed above it, and it takes
     * control again when they pop back and fire Done.
     */
    private final static class SetupMap_Ready
        extends SetupMap_Default
    {
        private SetupMap_Ready(String name, int id)
        {
            super(name, id);
        }
        
        /**
         * Replaces the throwing base. OK, OnFinish, OnActivityResult, Start, the two-argument
         * OnNext and unmatched OnStartActivity calls are dropped here, leaving only a trace when
         * debugging is on.
         */
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : SetupMap.Ready"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: SetupMap.Ready.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : SetupMap.Ready.Default()"); 
            }

            return;
        }
        
        /**
         * Handles the Done fired after a sub-flow pops back here. It drops the owner's controller
         * activity while staying in Ready, without running Exit or Entry.
         */
        protected void Done(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            State state;

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : SetupMap.Ready"); 
            }

            // Saved first, because clearState nulls the current state and it must be put back
            // afterwards.
            state = context.getState();

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: SetupMap.Ready.Done()"); 
            }

            // While the state is cleared, any transition fired from setControllerActivity fails in
            // getState instead of being handled by Ready.
            context.clearState();

            try
            {
                ctxt.setControllerActivity(null);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : SetupMap.Ready.Done()"); 
                }

                // The finally block restores Ready even if setControllerActivity throws, so this
                // transition cannot leave the context without a state.
                context.setState(state);
            }

            return;
        }
        
        /**
         * Accepted as a no-op: the state stays Ready and neither Exit nor Entry runs, so OnBack
         * here never reaches Default.
         */
        protected void OnBack(SetupFSMContext context, Activity activity)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : SetupMap.Ready");
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: SetupMap.Ready.OnBack(Activity activity)"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : SetupMap.Ready.OnBack(Activity activity)"); 
            }

            return;
        }
        
        /**
         * The same no-op applies to the one-argument OnNext, so an OnNext that arrives while no
         * sub-flow is running is ignored.
         */
        protected void OnNext(SetupFSMContext context, Activity activity)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : SetupMap.Ready");
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: SetupMap.Ready.OnNext(Activity activity)"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : SetupMap.Ready.OnNext(Activity activity)"); 
            }

            return;
        }
        
        /**
         * Chooses a sub-flow from the runtime class of the starting activity. The checks run in
         * order and the first match wins. An activity that matches none leaves the state unchanged
         * through Ready's logging Default.
         */
        protected void OnStartActivity(SetupFSMContext context, Activity activity)
        {
            SetupFSM ctxt = context.getOwner();
            State state;

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : SetupMap.Ready"); 
            }

            // Only this branch calls setControllerActivity; the TosActivity and
            // CreateBlurAccountActivity branches call setControllerWithoutInitFSM instead.
            if (activity instanceof HomeActivity)
            {
                state = context.getState();

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: SetupMap.Ready.OnStartActivity(Activity activity)"); 
                }

                // While the owner takes the activity, the context has no state, so a transition
                // fired from inside that call fails in getState.
                context.clearState();

                try
                {
                    ctxt.setControllerActivity(activity);
                }
                finally
                {
                    if (context.getDebugFlag() == true)
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : SetupMap.Ready.OnStartActivity(Activity activity)"); 
                    }

                    // Ready is restored first and StartHome is then pushed over it. Ready
                    // therefore stays on the stack for the finishing states to pop back to.
                    context.setState(state);
                    context.pushState(SetupMap.StartHome);
                    // Runs StartHome's Entry, which decides from the flow flags whether the owner
                    // shows the welcome layout.
                    context.getState().Entry(context);
                }
            }
            else if (activity instanceof TosActivity)
            {
                // TosMap.Ready has no Entry override, so pushing it shows nothing by itself. It
                // waits for ADD_SINGLE_ACCOUNT_DONE, OnBack or OnFinish, each of which pops back
                // to Ready.
                state = context.getState();

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: SetupMap.Ready.OnStartActivity(Activity activity)"); 
                }

                context.clearState();

                try
                {
                    ctxt.setControllerWithoutInitFSM(activity);
                }
                finally
                {
                    if (context.getDebugFlag() == true)
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : SetupMap.Ready.OnStartActivity(Activity activity)"); 
                    }

                    context.setState(state);
                    context.pushState(TosMap.Ready);
                    context.getState().Entry(context);
                }
            }
            else if (activity instanceof CreateBlurAccountActivity)
            {
                // CreateBackgroundBlurAccountMap.Ready pops back to Ready on any activity result
                // and on OnFinish.
                state = context.getState();

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: SetupMap.Ready.OnStartActivity(Activity activity)"); 
                }

                context.clearState();

                try
                {
                    ctxt.setControllerWithoutInitFSM(activity);
                }
                finally
                {
                    if (context.getDebugFlag() == true)
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : SetupMap.Ready.OnStartActivity(Activity activity)"); 
                    }

                    context.setState(state);
                    context.pushState(CreateBackgroundBlurAccountMap.Ready);
                    context.getState().Entry(context);
                }
            }
            else
            {
                // The base handler calls Default, which for Ready only logs, so other activity
                // types start no sub-flow.
                super.OnStartActivity(context, activity);
            }

            return;
        }
        
    }

    /**
     * Welcome state pushed above SetupMap.Ready. Several flow states also return here with
     * setState from their cancel paths. That replaces the top of the stack and leaves Ready
     * beneath, and it runs Entry again.
     */
    private final static class SetupMap_StartHome
        extends SetupMap_Default
    {
        private SetupMap_StartHome(String name, int id)
        {
            super(name, id);
        }
        
        /**
         * Shows the welcome layout only outside the Ready2Go and tablet flows. With isTabletFlow
         * true the argument is false; with both flags false it is true.
         */
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.setShowWelcomeLayout((!ctxt.isReady2GoFlow()) && (!ctxt.isTabletFlow()));

            return;
        }

        /**
         * Hides the welcome layout. Every branch of OnNext calls Exit before switching, so the
         * layout is turned off whichever flow follows.
         */
        protected void Exit(SetupFSMContext context)
        {
            context.getOwner().setShowWelcomeLayout(false);

            return;
        }
        
        /**
         * Logs and stays put, so the one-argument OnNext, OnBack, OK and every transition except
         * the two-argument OnNext are ignored while this state is current.
         */
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : SetupMap.StartHome"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: SetupMap.StartHome.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : SetupMap.StartHome.Default()"); 
            }

            return;
        }
        
        /**
         * Branch order sets the priority. The QA background flag wins over everything, then
         * tablet, Ready2Go, Verizon and Emara flat rate. A Verizon flow with resultCode 3 goes to
         * VerizonMap.SkipSetup instead of VerizonMap.Start. In the remaining flows, resultCode 3
         * goes to CoreMap.SkipSetup and anything else goes to CoreMap.Start. setState replaces
         * StartHome, so Ready stays on the stack.
         */
        protected void OnNext(SetupFSMContext context, Activity activity, int resultCode)
        {
            SetupFSM ctxt = context.getOwner();
            // rval is an alias for context. Every branch below runs Exit first, so StartHome hides
            // its welcome layout before the next flow's Entry starts.
            SetupFSMContext rval = context;

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : SetupMap.StartHome"); 
            }

            // With the QA flag set, the flow moves straight to background account creation,
            // whatever resultCode or the other flags say.
            if (ctxt.getBackgroundSetupForQA() == true)
            {
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: SetupMap.StartHome.OnNext(Activity activity, int resultCode)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : SetupMap.StartHome.OnNext(Activity activity, int resultCode)"); 
                }

                // The QA flow ends in BackgroundSetupForQAMap.Finish, whose OnFinish pops back to
                // the Ready left beneath.
                rval.setState(BackgroundSetupForQAMap.CreateBackgroundBlueAccount);
                rval.getState().Entry(rval);
            }
            else if (ctxt.isTabletFlow() == true)
            {
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: SetupMap.StartHome.OnNext(Activity activity, int resultCode)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : SetupMap.StartHome.OnNext(Activity activity, int resultCode)"); 
                }

                // CoreTabletMap.Start's Entry calls the owner's onNext, and its own OnNext handler
                // then moves straight to CoreTabletMap.Finish.
                rval.setState(CoreTabletMap.Start);
                rval.getState().Entry(rval);
            }
            else if (ctxt.isReady2GoFlow() == true)
            {
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: SetupMap.StartHome.OnNext(Activity activity, int resultCode)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : SetupMap.StartHome.OnNext(Activity activity, int resultCode)"); 
                }

                // Ready2GoMap.Start sets the initial-setup flag on entry, and its OnNext branches
                // on account counts and completion checks.
                rval.setState(Ready2GoMap.Start);
                rval.getState().Entry(rval);
            }
            else if ((ctxt.isVerizonFlow() == true) && (resultCode == SetupFSM.RESULT_NEXT_1))
            {
                // This combined test must stay ahead of the plain isVerizonFlow branch below,
                // which would otherwise take every isVerizonFlow case.
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: SetupMap.StartHome.OnNext(Activity activity, int resultCode)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : SetupMap.StartHome.OnNext(Activity activity, int resultCode)"); 
                }

                // VerizonMap.SkipSetup passes the owner's skip-setup extra on entry and then
                // clears it.
                rval.setState(VerizonMap.SkipSetup);
                rval.getState().Entry(rval);
            }
            else if (ctxt.isVerizonFlow() == true)
            {
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: SetupMap.StartHome.OnNext(Activity activity, int resultCode)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : SetupMap.StartHome.OnNext(Activity activity, int resultCode)"); 
                }

                // VerizonMap.Start's OnNext leads to SimActivation, the first screen of that flow.
                rval.setState(VerizonMap.Start);
                rval.getState().Entry(rval);
            }
            else if (ctxt.isEmaraFlatRatePlan() == true)
            {
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: SetupMap.StartHome.OnNext(Activity activity, int resultCode)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : SetupMap.StartHome.OnNext(Activity activity, int resultCode)"); 
                }

                // Because this check comes before the plain RESULT_NEXT_1 test, an
                // isEmaraFlatRatePlan flow enters EmaraMap.Start whatever resultCode was passed,
                // as long as the earlier flags are false.
                rval.setState(EmaraMap.Start);
                rval.getState().Entry(rval);
            }
            else if (resultCode == SetupFSM.RESULT_NEXT_1)
            {
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: SetupMap.StartHome.OnNext(Activity activity, int resultCode)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : SetupMap.StartHome.OnNext(Activity activity, int resultCode)"); 
                }

                // CoreMap.SkipSetup returns to StartHome when the deferred-setup screen is
                // canceled, so this choice can be undone from there.
                rval.setState(CoreMap.SkipSetup);
                rval.getState().Entry(rval);
            }
            else
            {
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: SetupMap.StartHome.OnNext(Activity activity, int resultCode)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : SetupMap.StartHome.OnNext(Activity activity, int resultCode)"); 
                }

                // CoreMap.Start's Entry sets the owner's initial-setup flag and calls onNext; the
                // first core screen is picked in its OnNext.
                rval.setState(CoreMap.Start);
                rval.getState().Entry(rval);
            }

            return;
        }
        
    }

    /**
     * Singletons for the core flow, with ids 3 to 10. writeObject stores these ids, so changing
     * one changes which state a saved context restores.
     */
    abstract static class CoreMap
    {
        final private static CoreMap_Default Default = new CoreMap_Default("CoreMap.Default", -1);
        
        final public static CoreMap_Finish Finish = new CoreMap_Finish("CoreMap.Finish", 10);
        final public static CoreMap_Congrats Congrats = new CoreMap_Congrats("CoreMap.Congrats", 9);
        final public static CoreMap_SkipSetup SkipSetup = new CoreMap_SkipSetup("CoreMap.SkipSetup", 8);
        final public static CoreMap_TermsOfService TermsOfService = new CoreMap_TermsOfService("CoreMap.TermsOfService", 7);
        final public static CoreMap_GoogleSetup GoogleSetup = new CoreMap_GoogleSetup("CoreMap.GoogleSetup", 6);
        final public static CoreMap_SplashScreen SplashScreen = new CoreMap_SplashScreen("CoreMap.SplashScreen", 5);
        final public static CoreMap_CdmaActivation CdmaActivation = new CoreMap_CdmaActivation("CoreMap.CdmaActivation", 4);
        final public static CoreMap_Start Start = new CoreMap_Start("CoreMap.Start", 3);
    }

    /**
     * Shared base for CoreMap states. It keeps the throwing Default, which every concrete CoreMap
     * state overrides.
     */
    protected static class CoreMap_Default
        extends SetupFSMState
    {
        protected CoreMap_Default(String name, int id)
        {
            super(name, id);
        }
    }

    /**
     * Last core state, entered from Start, SkipSetup, TermsOfService and Congrats. Its Entry asks
     * the owner to finish, and OnFinish then ends the sub-flow and hands control back to
     * SetupMap.Ready.
     */
    private final static class CoreMap_Finish
        extends CoreMap_Default
    {
        private CoreMap_Finish(String name, int id)
        {
            super(name, id);
        }
        
        /**
         * Passes the owner's current controller activity. Nothing further happens until an
         * OnFinish transition arrives.
         */
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.onFinish(ctxt.getControllerActivity());

            return;
        }
        
        /**
         * Logs only, so every transition other than OnFinish is ignored once the core flow has
         * reached Finish.
         */
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.Finish"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CoreMap.Finish.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : CoreMap.Finish.Default()"); 
            }

            return;
        }
        
        /**
         * Teardown shared by every Finish state: run Exit, clear the state, run the owner's
         * activityFinish, pop the stack in a finally block, then fire Done on the restored state.
         */
        protected void OnFinish(SetupFSMContext context, Activity activity)
        {
            SetupFSM ctxt = context.getOwner();

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.Finish"); 
            }

            context.getState().Exit(context);
            // Cleared so that a transition fired while activityFinish runs fails in getState
            // rather than being handled by Finish.
            context.clearState();
                
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CoreMap.Finish.OnFinish(Activity activity)"); 
            }

            try
            {
                // Receives the activity passed with the OnFinish transition, not the controller
                // activity that Entry used.
                ctxt.activityFinish(activity);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.Finish.OnFinish(Activity activity)"); 
                }
                    
                // Pops the state beneath Finish, which is SetupMap.Ready. It was pushed under
                // StartHome and stays there because StartHome and each flow state replace only the
                // top. Example: a stack holding Ready with CoreMap.Finish current becomes Ready
                // with an empty stack. In finally, this runs even if activityFinish throws.
                context.popState();
            }

            // Fires Done on the restored state, so SetupMap.Ready drops the controller activity.
            // This line is skipped if activityFinish threw, because the exception leaves the
            // method before reaching it.
            context.Done();

            return;
        }
        
    }

    /**
     * Congratulations state of the core flow, entered from Start, TermsOfService or GoogleSetup.
     * The owner's chooser stays disallowed while it is shown.
     */
    private final static class CoreMap_Congrats
        extends CoreMap_Default
    {
        private CoreMap_Congrats(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            // Disallowed before showCongrats runs; only the CONGRATS result below allows it again.
            ctxt.setChooserAllowed(false);
            ctxt.showCongrats(ctxt.getControllerActivity());

            return;
        }
        
        /**
         * Logs only, so results other than CONGRATS, and transitions such as OnNext or OnFinish,
         * leave the congratulations state in place.
         */
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.Congrats"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CoreMap.Congrats.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : CoreMap.Congrats.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.Congrats"); 
            }

            // Any resultCode on the CONGRATS request, canceled or not, ends the core flow.
            if (requestCode == SetupFSM.CONGRATS)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                // Cleared so that setChooserAllowed runs while the context has no state, and any
                // transition it fires fails in getState.
                context.clearState();

                try
                {
                    ctxt.setChooserAllowed(true);
                }
                finally
                {
                    if (context.getDebugFlag() == true)
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : CoreMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                    }

                    // Inside finally, the flow reaches Finish and runs its Entry even if
                    // setChooserAllowed throws; the exception then propagates after Entry has run.
                    context.setState(CoreMap.Finish);
                    context.getState().Entry(context);
                }
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Skip-setup screen of the core flow. It is reached from StartHome's RESULT_NEXT_1 branch or
     * from any activity result in CoreMap.Start.
     */
    private final static class CoreMap_SkipSetup
        extends CoreMap_Default
    {
        private CoreMap_SkipSetup(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            // The owner's extra is passed to this showing and then set to null, so a later entry
            // does not reuse it unless it is set again.
            ctxt.showSkipSetup(ctxt.getControllerActivity(), ctxt.getSkipSetupExtra());
            ctxt.setSkipSetupExtra(null);

            return;
        }
        
        /**
         * Logs only, so any request code other than DEFERRED_SETUP leaves the skip screen current.
         */
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.SkipSetup"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CoreMap.SkipSetup.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : CoreMap.SkipSetup.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.SkipSetup"); 
            }

            // Canceled is tested first. Example: DEFERRED_SETUP with RESULT_CANCELED returns to
            // StartHome and its welcome layout; DEFERRED_SETUP with any other result goes to
            // CoreMap.Finish; any other request code is ignored by the logging Default.
            if ((requestCode == SetupFSM.DEFERRED_SETUP) && (resultCode == Activity.RESULT_CANCELED))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(SetupMap.StartHome);
                context.getState().Entry(context);
            }
            else if (requestCode == SetupFSM.DEFERRED_SETUP)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(CoreMap.Finish);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Terms step of the core flow. Its six-branch OnActivityResult can move back, move forward, or
     * suspend the state under CheckUpdateMap.Ready.
     */
    private final static class CoreMap_TermsOfService
        extends CoreMap_Default
    {
        private CoreMap_TermsOfService(String name, int id)
        {
            super(name, id);
        }
        
        /**
         * Entry runs on every arrival, so the terms screen is shown again when GoogleSetup sends
         * the flow back here.
         */
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showTermsOfService(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.TermsOfService"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CoreMap.TermsOfService.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : CoreMap.TermsOfService.Default()"); 
            }

            return;
        }
        
        /**
         * Handles the OK fired when CheckUpdateMap.Ready pops back to this state; the flow then
         * continues to Congrats.
         */
        protected void OK(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.TermsOfService"); 
            }

            context.getState().Exit(context);
             
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CoreMap.TermsOfService.OK()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : CoreMap.TermsOfService.OK()"); 
            }

            context.setState(CoreMap.Congrats);
            context.getState().Entry(context);

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.TermsOfService"); 
            }

            // Branches are tried in order. Example: MOT_TOS with RESULT_BACK_KEY fails both
            // RESULT_CANCELED tests and the ADD_SINGLE_ACCOUNT_DONE test, then matches the
            // back-result branch and goes to SplashScreen. MOT_TOS with RESULT_CANCELED goes to
            // GoogleSetup when isShowGoogleSetup is true and to StartHome otherwise.
            if ((requestCode == SetupFSM.MOT_TOS) && (resultCode == Activity.RESULT_CANCELED) && (ctxt.isShowGoogleSetup() == true))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(CoreMap.GoogleSetup);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.MOT_TOS) && (resultCode == Activity.RESULT_CANCELED))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(SetupMap.StartHome);
                context.getState().Entry(context);
            }
            else if (requestCode == SetupFSM.ADD_SINGLE_ACCOUNT_DONE)
            {
                // ADD_SINGLE_ACCOUNT_DONE finishes the flow whatever its resultCode.
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(CoreMap.Finish);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.MOT_TOS) && ((resultCode == SetupFSM.RESULT_BACK_KEY) || (resultCode == SetupFSM.RESULT_BACK_1)))
            {
                // Both back result codes lead to CoreMap.SplashScreen; isShowSplashScreen is not
                // checked here.
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(CoreMap.SplashScreen);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.MOT_TOS) && (!ctxt.isSystemUpdateCase(activity)))
            {
                // Any other MOT_TOS result goes to Congrats unless the owner reports a
                // system-update case for this activity.
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(CoreMap.Congrats);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.MOT_TOS) && (ctxt.isSystemUpdateCase(activity)) == true)
            {
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                // No Exit runs, and pushState keeps TermsOfService beneath CheckUpdateMap.Ready.
                // When the update check returns, the pop brings it back and OK moves it to
                // Congrats.
                context.pushState(CheckUpdateMap.Ready);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Account-setup step of the core flow, entered from Start, SplashScreen, CdmaActivation or a
     * canceled TermsOfService.
     */
    private final static class CoreMap_GoogleSetup
        extends CoreMap_Default
    {
        private CoreMap_GoogleSetup(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showGoogleSetup(ctxt.getControllerActivity());

            return;
        }
        
        /**
         * Logs only, so results for other request codes leave account setup current.
         */
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.GoogleSetup"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CoreMap.GoogleSetup.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : CoreMap.GoogleSetup.Default()"); 
            }

            return;
        }
        
        /**
         * Handles the OK fired when CheckUpdateMap.Ready pops back here; the flow then continues
         * to Congrats.
         */
        protected void OK(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.GoogleSetup"); 
            }

            context.getState().Exit(context);
             
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CoreMap.GoogleSetup.OK()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : CoreMap.GoogleSetup.OK()"); 
            }

            context.setState(CoreMap.Congrats);
            context.getState().Entry(context);

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.GoogleSetup"); 
            }

            // Cancel is tested first and returns to StartHome. Otherwise a GOOGLE_LOGIN_REQUEST
            // result goes to TermsOfService when isTosShownDuringSetup is true, then to Congrats
            // outside a system-update case, and in the remaining case suspends this state under
            // CheckUpdateMap.Ready.
            if ((requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST) && (resultCode == Activity.RESULT_CANCELED))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(SetupMap.StartHome);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST) && (ctxt.isTosShownDuringSetup() == true))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(CoreMap.TermsOfService);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST) && (!ctxt.isSystemUpdateCase(activity)))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(CoreMap.Congrats);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST) && (ctxt.isSystemUpdateCase(activity)) == true)
            {
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                // As in TermsOfService, GoogleSetup stays beneath the pushed check-update state
                // without running Exit, and the later OK sends it to Congrats.
                context.pushState(CheckUpdateMap.Ready);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Splash step of the core flow, entered from Start or from a back result on the terms screen.
     */
    private final static class CoreMap_SplashScreen
        extends CoreMap_Default
    {
        private CoreMap_SplashScreen(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showSplashScreen(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.SplashScreen"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CoreMap.SplashScreen.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : CoreMap.SplashScreen.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.SplashScreen"); 
            }

            // Any result of MOT_SPLASH_SCREEN moves to GoogleSetup. isShowGoogleSetup is not
            // checked here, unlike in Start's OnNext.
            if (requestCode == SetupFSM.MOT_SPLASH_SCREEN)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.SplashScreen.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.SplashScreen.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(CoreMap.GoogleSetup);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Activation step, entered from Start when SetupUtility.isCdmaOtaRequested is true and the
     * splash screen is not shown.
     */
    private final static class CoreMap_CdmaActivation
        extends CoreMap_Default
    {
        private CoreMap_CdmaActivation(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showCdmaOtaActivation(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.CdmaActivation"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CoreMap.CdmaActivation.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : CoreMap.CdmaActivation.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.CdmaActivation"); 
            }

            // Any result of CDMA_PROVISIONING moves to GoogleSetup, whatever resultCode says;
            // other request codes are ignored.
            if (requestCode == SetupFSM.CDMA_PROVISIONING)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.CdmaActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.CdmaActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(CoreMap.GoogleSetup);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Entry point of the core flow after StartHome. Its OnNext picks the first screen from owner
     * and SetupUtility checks.
     */
    private final static class CoreMap_Start
        extends CoreMap_Default
    {
        private CoreMap_Start(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            // The initial-setup flag is set before onNext is called with the controller activity.
            ctxt.setExtraIsInitialSetupFlow(true);
            ctxt.onNext(ctxt.getControllerActivity());

            return;
        }
        
        /**
         * Unlike most states, Default here leaves for CoreMap.Finish. Any transition without its
         * own handler, such as Done, OnBack, OnFinish, OnStartActivity or Start, therefore ends
         * the core flow.
         */
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.Start"); 
            }

            context.getState().Exit(context);
             
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CoreMap.Start.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : CoreMap.Start.Default()"); 
            }

            context.setState(CoreMap.Finish);
            context.getState().Entry(context);

            return;
        }
        
        /**
         * Handles the OK fired when the pushed CheckUpdateMap.Ready pops back to Start; the flow
         * then continues to Congrats.
         */
        protected void OK(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.Start"); 
            }

            context.getState().Exit(context);
             
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CoreMap.Start.OK()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : CoreMap.Start.OK()"); 
            }

            context.setState(CoreMap.Congrats);
            context.getState().Entry(context);

            return;
        }
        
        /**
         * Any activity result here, whatever its request or result code, leads to
         * CoreMap.SkipSetup.
         */
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.Start"); 
            }

            context.getState().Exit(context);
             
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CoreMap.Start.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : CoreMap.Start.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
            }

            context.setState(CoreMap.SkipSetup);
            context.getState().Entry(context);

            return;
        }
        
        protected void OnNext(SetupFSMContext context, Activity activity)
        {
            SetupFSM ctxt = context.getOwner();
            SetupFSMContext rval = context;

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreMap.Start"); 
            }

            // Tests run in priority order: setup home disabled, splash, OTA request, account
            // setup, terms, then Congrats or a check-update push. Example: with setup home
            // enabled, the splash flag false and no OTA request, isShowGoogleSetup true selects
            // GoogleSetup even when isTosShownDuringSetup is also true; the terms screen then
            // follows from GoogleSetup's own result handling.
            if (SetupUtility.isSetupHomeDisabled(activity) == true)
            {
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)"); 
                }

                // A disabled setup home skips every screen and goes straight to Finish.
                rval.setState(CoreMap.Finish);
                rval.getState().Entry(rval);
            }
            else if (ctxt.isShowSplashScreen() == true)
            {
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)"); 
                }

                rval.setState(CoreMap.SplashScreen);
                rval.getState().Entry(rval);
            }
            else if (SetupUtility.isCdmaOtaRequested(activity) == true)
            {
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)"); 
                }

                rval.setState(CoreMap.CdmaActivation);
                rval.getState().Entry(rval);
            }
            else if (ctxt.isShowGoogleSetup() == true)
            {
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)"); 
                }

                rval.setState(CoreMap.GoogleSetup);
                rval.getState().Entry(rval);
            }
            else if (ctxt.isTosShownDuringSetup() == true)
            {
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)"); 
                }

                rval.setState(CoreMap.TermsOfService);
                rval.getState().Entry(rval);
            }
            else if (!ctxt.isSystemUpdateCase(activity))
            {
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)"); 
                }

                // With nothing to show and no system update, the core flow goes directly to
                // Congrats.
                rval.setState(CoreMap.Congrats);
                rval.getState().Entry(rval);
            }
            else if (ctxt.isSystemUpdateCase(activity) == true)
            {
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)"); 
                }

                // Start is not exited. It stays beneath CheckUpdateMap.Ready and receives the OK
                // that follows the update check.
                rval.pushState(CheckUpdateMap.Ready);
                rval.getState().Entry(rval);
            }
            else
            {
                super.OnNext(rval, activity);
            }

            return;
        }
        
    }

    /**
     * Two-state flow used when isTabletFlow is true, with ids 11 and 12: Start passes straight to
     * Finish.
     */
    abstract static class CoreTabletMap
    {
        final private static CoreTabletMap_Default Default = new CoreTabletMap_Default("CoreTabletMap.Default", -1);
        
        final public static CoreTabletMap_Finish Finish = new CoreTabletMap_Finish("CoreTabletMap.Finish", 12);
        final public static CoreTabletMap_Start Start = new CoreTabletMap_Start("CoreTabletMap.Start", 11);
    }

    /**
     * Shared base for the tablet states. It keeps the throwing Default, which Finish overrides and
     * Start does not.
     */
    protected static class CoreTabletMap_Default
        extends SetupFSMState
    {
        protected CoreTabletMap_Default(String name, int id)
        {
            super(name, id);
        }
    }

    /**
     * Final state of the tablet flow. Its OnFinish follows the same teardown as CoreMap.Finish.
     */
    private final static class CoreTabletMap_Finish
        extends CoreTabletMap_Default
    {
        private CoreTabletMap_Finish(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            // tabletSetupComplete runs before onFinish, and both receive the controller activity.
            ctxt.tabletSetupComplete(ctxt.getControllerActivity());
            ctxt.onFinish(ctxt.getControllerActivity());

            return;
        }
        
        /**
         * Logs only, so only OnFinish moves the tablet flow on from here.
         */
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreTabletMap.Finish"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CoreTabletMap.Finish.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : CoreTabletMap.Finish.Default()"); 
            }

            return;
        }
        
        protected void OnFinish(SetupFSMContext context, Activity activity)
        {
            SetupFSM ctxt = context.getOwner();

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreTabletMap.Finish"); 
            }

            context.getState().Exit(context);
            context.clearState();
                
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CoreTabletMap.Finish.OnFinish(Activity activity)"); 
            }

            try
            {
                ctxt.activityFinish(activity);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : CoreTabletMap.Finish.OnFinish(Activity activity)"); 
                }
                    
                // Restores SetupMap.Ready, which stayed beneath when StartHome was replaced by
                // CoreTabletMap.Start.
                context.popState();
            }

            // Done on Ready drops the owner's controller activity.
            context.Done();

            return;
        }
        
    }

    /**
     * Has no Default override, so any transition other than OnNext fired here throws
     * TransitionUndefinedException from the base class.
     */
    private final static class CoreTabletMap_Start
        extends CoreTabletMap_Default
    {
        private CoreTabletMap_Start(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            // Calls the owner's onNext with the controller activity; unlike the core, EmaraMap and
            // Ready2GoMap start states, it sets no owner flag first.
            ctxt.onNext(ctxt.getControllerActivity());

            return;
        }
        
        protected void OnNext(SetupFSMContext context, Activity activity)
        {
            SetupFSMContext rval = context;

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CoreTabletMap.Start"); 
            }

            rval.getState().Exit(rval);
             
            if (rval.getDebugFlag() == true)
            {
                rval.getDebugStream().println(
                    "ENTER TRANSITION: CoreTabletMap.Start.OnNext(Activity activity)"); 
            }

            if (rval.getDebugFlag() == true)
            {
                rval.getDebugStream().println(
                    "EXIT TRANSITION : CoreTabletMap.Start.OnNext(Activity activity)"); 
            }

            // The tablet flow has a single step: this handler always goes to Finish, whatever the
            // activity.
            rval.setState(CoreTabletMap.Finish);
            rval.getState().Entry(rval);

            return;
        }
        
    }

    /**
     * Singletons for the VerizonMap flow, with ids 13 to 21. The forward path runs Start,
     * SimActivation, BackupAssistantIntro, BackupAssistant, HuxEmail, BackupAssistantMedia and
     * Congrats. Cancel paths lead back to BackupAssistantIntro or StartHome.
     */
    abstract static class VerizonMap
    {
        final private static VerizonMap_Default Default = new VerizonMap_Default("VerizonMap.Default", -1);
        
        final public static VerizonMap_Finish Finish = new VerizonMap_Finish("VerizonMap.Finish", 21);
        final public static VerizonMap_SkipSetup SkipSetup = new VerizonMap_SkipSetup("VerizonMap.SkipSetup", 20);
        final public static VerizonMap_Congrats Congrats = new VerizonMap_Congrats("VerizonMap.Congrats", 19);
        final public static VerizonMap_BackupAssistantMedia BackupAssistantMedia = new VerizonMap_BackupAssistantMedia("VerizonMap.BackupAssistantMedia", 18);
        final public static VerizonMap_HuxEmail HuxEmail = new VerizonMap_HuxEmail("VerizonMap.HuxEmail", 17);
        final public static VerizonMap_BackupAssistant BackupAssistant = new VerizonMap_BackupAssistant("VerizonMap.BackupAssistant", 16);
        final public static VerizonMap_BackupAssistantIntro BackupAssistantIntro = new VerizonMap_BackupAssistantIntro("VerizonMap.BackupAssistantIntro", 15);
        final public static VerizonMap_SimActivation SimActivation = new VerizonMap_SimActivation("VerizonMap.SimActivation", 14);
        final public static VerizonMap_Start Start = new VerizonMap_Start("VerizonMap.Start", 13);
    }

    /**
     * Shared base for VerizonMap states. It keeps the throwing Default, which Start does not
     * override.
     */
    protected static class VerizonMap_Default
        extends SetupFSMState
    {
        protected VerizonMap_Default(String name, int id)
        {
            super(name, id);
        }
    }

    /**
     * Final state of the VerizonMap flow, reached from Congrats or SkipSetup.
     */
    private final static class VerizonMap_Finish
        extends VerizonMap_Default
    {
        private VerizonMap_Finish(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            // Asks the owner to finish; the state then waits for OnFinish.
            ctxt.onFinish(ctxt.getControllerActivity());

            return;
        }
        
        /**
         * Logs only, so every transition other than OnFinish is ignored here.
         */
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : VerizonMap.Finish"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: VerizonMap.Finish.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : VerizonMap.Finish.Default()"); 
            }

            return;
        }
        
        /**
         * Same teardown as CoreMap.Finish: the pop restores SetupMap.Ready and Done clears its
         * controller activity.
         */
        protected void OnFinish(SetupFSMContext context, Activity activity)
        {
            SetupFSM ctxt = context.getOwner();

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : VerizonMap.Finish"); 
            }

            context.getState().Exit(context);
            context.clearState();
                
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: VerizonMap.Finish.OnFinish(Activity activity)"); 
            }

            try
            {
                ctxt.activityFinish(activity);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : VerizonMap.Finish.OnFinish(Activity activity)"); 
                }
                    
                context.popState();
            }

            context.Done();

            return;
        }
        
    }

    /**
     * Skip-setup state, entered from StartHome when isVerizonFlow is true and resultCode is
     * RESULT_NEXT_1.
     */
    private final static class VerizonMap_SkipSetup
        extends VerizonMap_Default
    {
        private VerizonMap_SkipSetup(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            // As in the core skip state, the extra is passed once and then set to null on the
            // owner.
            ctxt.showSkipSetup(ctxt.getControllerActivity(), ctxt.getSkipSetupExtra());
            ctxt.setSkipSetupExtra(null);

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : VerizonMap.SkipSetup"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: VerizonMap.SkipSetup.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : VerizonMap.SkipSetup.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : VerizonMap.SkipSetup"); 
            }

            // Canceled is tested first: DEFERRED_SETUP with RESULT_CANCELED goes back to
            // StartHome, any other DEFERRED_SETUP result goes to VerizonMap.Finish, and other
            // request codes are ignored.
            if ((requestCode == SetupFSM.DEFERRED_SETUP) && (resultCode == Activity.RESULT_CANCELED))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: VerizonMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : VerizonMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(SetupMap.StartHome);
                context.getState().Entry(context);
            }
            else if (requestCode == SetupFSM.DEFERRED_SETUP)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: VerizonMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : VerizonMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(VerizonMap.Finish);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Congratulations state of the VerizonMap flow, entered from BackupAssistantMedia.
     */
    private final static class VerizonMap_Congrats
        extends VerizonMap_Default
    {
        private VerizonMap_Congrats(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            // The chooser is disallowed on entry. It is allowed again only when CONGRATS returns
            // with a result other than RESULT_CANCELED.
            ctxt.setChooserAllowed(false);
            ctxt.showCongrats(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : VerizonMap.Congrats"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: VerizonMap.Congrats.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : VerizonMap.Congrats.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : VerizonMap.Congrats"); 
            }

            // A canceled CONGRATS result goes back to BackupAssistantIntro without changing the
            // chooser setting.
            if ((requestCode == SetupFSM.CONGRATS) && (resultCode == Activity.RESULT_CANCELED))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: VerizonMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : VerizonMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(VerizonMap.BackupAssistantIntro);
                context.getState().Entry(context);
            }
            else if (requestCode == SetupFSM.CONGRATS)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: VerizonMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                // Cleared while setChooserAllowed runs; the finally block then moves to
                // VerizonMap.Finish even if that call throws.
                context.clearState();

                try
                {
                    ctxt.setChooserAllowed(true);
                }
                finally
                {
                    if (context.getDebugFlag() == true)
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : VerizonMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                    }

                    context.setState(VerizonMap.Finish);
                    context.getState().Entry(context);
                }
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Media backup step; every activity result leads to Congrats.
     */
    private final static class VerizonMap_BackupAssistantMedia
        extends VerizonMap_Default
    {
        private VerizonMap_BackupAssistantMedia(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showBUAMedia(ctxt.getControllerActivity());

            return;
        }
        
        /**
         * Logs only; since OnActivityResult handles every result, only transitions of other kinds
         * reach it.
         */
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : VerizonMap.BackupAssistantMedia"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: VerizonMap.BackupAssistantMedia.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : VerizonMap.BackupAssistantMedia.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : VerizonMap.BackupAssistantMedia"); 
            }

            // Both branches enter VerizonMap.Congrats, so neither requestCode nor resultCode
            // changes where this state goes.
            if (resultCode == Activity.RESULT_CANCELED)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: VerizonMap.BackupAssistantMedia.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : VerizonMap.BackupAssistantMedia.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(VerizonMap.Congrats);
                context.getState().Entry(context);
            }
            else
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: VerizonMap.BackupAssistantMedia.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : VerizonMap.BackupAssistantMedia.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(VerizonMap.Congrats);
                context.getState().Entry(context);
            }

            return;
        }
        
    }

    /**
     * Email step between BackupAssistant and BackupAssistantMedia.
     */
    private final static class VerizonMap_HuxEmail
        extends VerizonMap_Default
    {
        private VerizonMap_HuxEmail(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showHuxEmailWrapper(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : VerizonMap.HuxEmail"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: VerizonMap.HuxEmail.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : VerizonMap.HuxEmail.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : VerizonMap.HuxEmail"); 
            }

            // A canceled HUX_EMAIL_WRAPPER result returns to BackupAssistantIntro. Any other
            // result of that request continues to BackupAssistantMedia. Other request codes are
            // ignored.
            if ((requestCode == SetupFSM.HUX_EMAIL_WRAPPER) && (resultCode == Activity.RESULT_CANCELED))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: VerizonMap.HuxEmail.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : VerizonMap.HuxEmail.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(VerizonMap.BackupAssistantIntro);
                context.getState().Entry(context);
            }
            else if (requestCode == SetupFSM.HUX_EMAIL_WRAPPER)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: VerizonMap.HuxEmail.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : VerizonMap.HuxEmail.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(VerizonMap.BackupAssistantMedia);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Backup step entered from BackupAssistantIntro.
     */
    private final static class VerizonMap_BackupAssistant
        extends VerizonMap_Default
    {
        private VerizonMap_BackupAssistant(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showBUA(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : VerizonMap.BackupAssistant"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: VerizonMap.BackupAssistant.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : VerizonMap.BackupAssistant.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : VerizonMap.BackupAssistant"); 
            }

            // A canceled START_BUA result returns to BackupAssistantIntro; other START_BUA results
            // continue to HuxEmail.
            if ((requestCode == SetupFSM.START_BUA) && (resultCode == Activity.RESULT_CANCELED))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: VerizonMap.BackupAssistant.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : VerizonMap.BackupAssistant.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(VerizonMap.BackupAssistantIntro);
                context.getState().Entry(context);
            }
            else if (requestCode == SetupFSM.START_BUA)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: VerizonMap.BackupAssistant.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : VerizonMap.BackupAssistant.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(VerizonMap.HuxEmail);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Entered after SimActivation and from the cancel paths of BackupAssistant, HuxEmail and
     * Congrats.
     */
    private final static class VerizonMap_BackupAssistantIntro
        extends VerizonMap_Default
    {
        private VerizonMap_BackupAssistantIntro(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showBUAIntro(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : VerizonMap.BackupAssistantIntro"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: VerizonMap.BackupAssistantIntro.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : VerizonMap.BackupAssistantIntro.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : VerizonMap.BackupAssistantIntro"); 
            }

            // requestCode is not checked: any canceled result returns to StartHome, and any other
            // result continues to BackupAssistant.
            if (resultCode == Activity.RESULT_CANCELED)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: VerizonMap.BackupAssistantIntro.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : VerizonMap.BackupAssistantIntro.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(SetupMap.StartHome);
                context.getState().Entry(context);
            }
            else
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: VerizonMap.BackupAssistantIntro.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : VerizonMap.BackupAssistantIntro.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(VerizonMap.BackupAssistant);
                context.getState().Entry(context);
            }

            return;
        }
        
    }

    /**
     * First screen of the VerizonMap flow, entered from VerizonMap.Start's OnNext.
     */
    private final static class VerizonMap_SimActivation
        extends VerizonMap_Default
    {
        private VerizonMap_SimActivation(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showSimActivation(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : VerizonMap.SimActivation"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: VerizonMap.SimActivation.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : VerizonMap.SimActivation.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : VerizonMap.SimActivation"); 
            }

            // A canceled SIM_ACTIVATION result returns to StartHome. Any other SIM_ACTIVATION
            // result records SIM_ACTIVATION_VISITED on the owner before moving to
            // BackupAssistantIntro.
            if ((requestCode == SetupFSM.SIM_ACTIVATION) && (resultCode == Activity.RESULT_CANCELED))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: VerizonMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : VerizonMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(SetupMap.StartHome);
                context.getState().Entry(context);
            }
            else if (requestCode == SetupFSM.SIM_ACTIVATION)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: VerizonMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                // Cleared while setVisited runs; the finally block still enters
                // BackupAssistantIntro if setVisited throws.
                context.clearState();

                try
                {
                    ctxt.setVisited(SetupFSM.SIM_ACTIVATION_VISITED);
                }
                finally
                {
                    if (context.getDebugFlag() == true)
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : VerizonMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                    }

                    context.setState(VerizonMap.BackupAssistantIntro);
                    context.getState().Entry(context);
                }
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Entry of the VerizonMap flow. Like CoreTabletMap.Start, it has no Default override, so
     * transitions other than OnNext throw here.
     */
    private final static class VerizonMap_Start
        extends VerizonMap_Default
    {
        private VerizonMap_Start(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.onNext(ctxt.getControllerActivity());

            return;
        }
        
        protected void OnNext(SetupFSMContext context, Activity activity)
        {
            SetupFSMContext rval = context;

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : VerizonMap.Start"); 
            }

            rval.getState().Exit(rval);
             
            if (rval.getDebugFlag() == true)
            {
                rval.getDebugStream().println(
                    "ENTER TRANSITION: VerizonMap.Start.OnNext(Activity activity)"); 
            }

            if (rval.getDebugFlag() == true)
            {
                rval.getDebugStream().println(
                    "EXIT TRANSITION : VerizonMap.Start.OnNext(Activity activity)"); 
            }

            // This handler always moves to SimActivation, whatever the activity.
            rval.setState(VerizonMap.SimActivation);
            rval.getState().Entry(rval);

            return;
        }
        
    }

    /**
     * Singletons for the EmaraMap flow, with ids 22 to 29. DataSettings is its hub: cancel paths
     * in SkipSetup, GoogleSetup, TermsOfService and LocationConsent return there.
     */
    abstract static class EmaraMap
    {
        final private static EmaraMap_Default Default = new EmaraMap_Default("EmaraMap.Default", -1);
        
        final public static EmaraMap_Finish Finish = new EmaraMap_Finish("EmaraMap.Finish", 29);
        final public static EmaraMap_LocationConsent LocationConsent = new EmaraMap_LocationConsent("EmaraMap.LocationConsent", 28);
        final public static EmaraMap_SkipSetup SkipSetup = new EmaraMap_SkipSetup("EmaraMap.SkipSetup", 27);
        final public static EmaraMap_TermsOfService TermsOfService = new EmaraMap_TermsOfService("EmaraMap.TermsOfService", 26);
        final public static EmaraMap_GoogleSetup GoogleSetup = new EmaraMap_GoogleSetup("EmaraMap.GoogleSetup", 25);
        final public static EmaraMap_SplashScreen SplashScreen = new EmaraMap_SplashScreen("EmaraMap.SplashScreen", 24);
        final public static EmaraMap_DataSettings DataSettings = new EmaraMap_DataSettings("EmaraMap.DataSettings", 23);
        final public static EmaraMap_Start Start = new EmaraMap_Start("EmaraMap.Start", 22);
    }

    protected static class EmaraMap_Default
        extends SetupFSMState
    {
        protected EmaraMap_Default(String name, int id)
        {
            super(name, id);
        }
    }

    /**
     * Final EmaraMap state, reached from Start, SkipSetup, TermsOfService and LocationConsent.
     */
    private final static class EmaraMap_Finish
        extends EmaraMap_Default
    {
        private EmaraMap_Finish(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.onFinish(ctxt.getControllerActivity());

            return;
        }
        
        /**
         * Logs only, so every transition other than OnFinish is ignored here.
         */
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.Finish"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: EmaraMap.Finish.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : EmaraMap.Finish.Default()"); 
            }

            return;
        }
        
        /**
         * Same teardown as CoreMap.Finish, popping back to SetupMap.Ready and firing Done there.
         */
        protected void OnFinish(SetupFSMContext context, Activity activity)
        {
            SetupFSM ctxt = context.getOwner();

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.Finish"); 
            }

            context.getState().Exit(context);
            context.clearState();
                
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: EmaraMap.Finish.OnFinish(Activity activity)"); 
            }

            try
            {
                ctxt.activityFinish(activity);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.Finish.OnFinish(Activity activity)"); 
                }
                    
                context.popState();
            }

            context.Done();

            return;
        }
        
    }

    /**
     * Location consent step. GoogleSetup, DataSettings and TermsOfService all move forward into
     * this state.
     */
    private final static class EmaraMap_LocationConsent
        extends EmaraMap_Default
    {
        private EmaraMap_LocationConsent(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showLocationConsent(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.LocationConsent"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: EmaraMap.LocationConsent.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : EmaraMap.LocationConsent.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.LocationConsent"); 
            }

            // All three cancel branches need LOCATION_CONSENT with RESULT_CANCELED, and then
            // choose the previous screen. They pick TermsOfService if it was shown during setup,
            // else GoogleSetup if it is shown and no account was created, else DataSettings.
            // Example: terms not shown, account setup shown and an account already created gives
            // DataSettings. Any other LOCATION_CONSENT result finishes the flow.
            if ((requestCode == SetupFSM.LOCATION_CONSENT) && (resultCode == Activity.RESULT_CANCELED) && (ctxt.isTosShownDuringSetup() == true))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(EmaraMap.TermsOfService);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.LOCATION_CONSENT) && (resultCode == Activity.RESULT_CANCELED) && (ctxt.isShowGoogleSetup() == true) && (!ctxt.isGoogleAccountCreated()))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(EmaraMap.GoogleSetup);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.LOCATION_CONSENT) && (resultCode == Activity.RESULT_CANCELED))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(EmaraMap.DataSettings);
                context.getState().Entry(context);
            }
            else if (requestCode == SetupFSM.LOCATION_CONSENT)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(EmaraMap.Finish);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Skip-setup state, entered from DataSettings when it returns RESULT_FIRST_USER.
     */
    private final static class EmaraMap_SkipSetup
        extends EmaraMap_Default
    {
        private EmaraMap_SkipSetup(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showSkipSetup(ctxt.getControllerActivity(), ctxt.getSkipSetupExtra());
            ctxt.setSkipSetupExtra(null);

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.SkipSetup"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: EmaraMap.SkipSetup.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : EmaraMap.SkipSetup.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.SkipSetup"); 
            }

            // Unlike the core and VerizonMap skip states, a canceled DEFERRED_SETUP returns to
            // EmaraMap.DataSettings rather than StartHome. Other DEFERRED_SETUP results go to
            // EmaraMap.Finish.
            if ((requestCode == SetupFSM.DEFERRED_SETUP) && (resultCode == Activity.RESULT_CANCELED))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(EmaraMap.DataSettings);
                context.getState().Entry(context);
            }
            else if (requestCode == SetupFSM.DEFERRED_SETUP)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(EmaraMap.Finish);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Terms step of the EmaraMap flow. Unlike CoreMap.TermsOfService, it has no OK handler and
     * never pushes CheckUpdateMap.Ready.
     */
    private final static class EmaraMap_TermsOfService
        extends EmaraMap_Default
    {
        private EmaraMap_TermsOfService(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showTermsOfService(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.TermsOfService"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: EmaraMap.TermsOfService.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : EmaraMap.TermsOfService.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.TermsOfService"); 
            }

            // The first two branches treat canceled and both back result codes alike. Example:
            // MOT_TOS with RESULT_BACK_1, isShowGoogleSetup true and no account created goes to
            // GoogleSetup; the same result after an account was created goes to DataSettings.
            if ((requestCode == SetupFSM.MOT_TOS) && ((resultCode == Activity.RESULT_CANCELED) || (resultCode == SetupFSM.RESULT_BACK_KEY) || (resultCode == SetupFSM.RESULT_BACK_1)) && (ctxt.isShowGoogleSetup() == true) && (!ctxt.isGoogleAccountCreated()))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(EmaraMap.GoogleSetup);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.MOT_TOS) && ((resultCode == Activity.RESULT_CANCELED) || (resultCode == SetupFSM.RESULT_BACK_KEY) || (resultCode == SetupFSM.RESULT_BACK_1)))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(EmaraMap.DataSettings);
                context.getState().Entry(context);
            }
            else if (requestCode == SetupFSM.ADD_SINGLE_ACCOUNT_DONE)
            {
                // ADD_SINGLE_ACCOUNT_DONE ends the flow whatever its result; the remaining MOT_TOS
                // results move forward to LocationConsent.
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(EmaraMap.Finish);
                context.getState().Entry(context);
            }
            else if (requestCode == SetupFSM.MOT_TOS)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(EmaraMap.LocationConsent);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Account-setup step of the EmaraMap flow. It records on the owner whether an account was
     * created, which TermsOfService and LocationConsent later read.
     */
    private final static class EmaraMap_GoogleSetup
        extends EmaraMap_Default
    {
        private EmaraMap_GoogleSetup(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showGoogleSetup(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.GoogleSetup"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: EmaraMap.GoogleSetup.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : EmaraMap.GoogleSetup.Default()"); 
            }

            return;
        }
        
        /**
         * Handles the OK fired when CheckUpdateMap.Ready pops back here; the flow then continues
         * to LocationConsent.
         */
        protected void OK(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.GoogleSetup"); 
            }

            context.getState().Exit(context);
             
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: EmaraMap.GoogleSetup.OK()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : EmaraMap.GoogleSetup.OK()"); 
            }

            context.setState(EmaraMap.LocationConsent);
            context.getState().Entry(context);

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.GoogleSetup"); 
            }

            // A canceled login goes back to DataSettings without touching the account-created
            // flag. The other three GOOGLE_LOGIN_REQUEST branches each record resultCode ==
            // RESULT_OK first.
            if ((requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST) && (resultCode == Activity.RESULT_CANCELED))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(EmaraMap.DataSettings);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST) && (ctxt.isTosShownDuringSetup()))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                // Cleared while setGoogleAccountCreated runs; the finally block still enters
                // TermsOfService if it throws.
                context.clearState();

                try
                {
                    // Example: RESULT_OK records true, while RESULT_FIRST_USER or any other code
                    // that is not OK records false.
                    ctxt.setGoogleAccountCreated(resultCode == Activity.RESULT_OK);
                }
                finally
                {
                    if (context.getDebugFlag() == true)
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                    }

                    context.setState(EmaraMap.TermsOfService);
                    context.getState().Entry(context);
                }
            }
            else if ((requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST) && (!ctxt.isSystemUpdateCase(activity)))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.clearState();

                try
                {
                    ctxt.setGoogleAccountCreated(resultCode == Activity.RESULT_OK);
                }
                finally
                {
                    if (context.getDebugFlag() == true)
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                    }

                    context.setState(EmaraMap.LocationConsent);
                    context.getState().Entry(context);
                }
            }
            else if ((requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST) && (ctxt.isSystemUpdateCase(activity)) == true)
            {
                // This branch keeps GoogleSetup without running Exit. The current state is saved,
                // cleared for the action, restored in finally and then covered by
                // CheckUpdateMap.Ready, so the later pop and OK reach GoogleSetup.OK and then
                // LocationConsent.
                SetupFSMState endState = context.getState();
                
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.clearState();

                try
                {
                    ctxt.setGoogleAccountCreated(resultCode == Activity.RESULT_OK);
                }
                finally
                {
                    if (context.getDebugFlag() == true)
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                    }

                    context.setState(endState);
                    context.pushState(CheckUpdateMap.Ready);
                    context.getState().Entry(context);
                }
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Splash step of the EmaraMap flow, entered from DataSettings when isShowSplashScreen is true.
     */
    private final static class EmaraMap_SplashScreen
        extends EmaraMap_Default
    {
        private EmaraMap_SplashScreen(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showSplashScreen(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.SplashScreen"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: EmaraMap.SplashScreen.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : EmaraMap.SplashScreen.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.SplashScreen"); 
            }

            // Any MOT_SPLASH_SCREEN result moves to EmaraMap.GoogleSetup, whatever
            // isShowGoogleSetup says.
            if (requestCode == SetupFSM.MOT_SPLASH_SCREEN)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.SplashScreen.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.SplashScreen.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(EmaraMap.GoogleSetup);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Data-rate settings step and hub of the EmaraMap flow; its result decides which screen
     * follows.
     */
    private final static class EmaraMap_DataSettings
        extends EmaraMap_Default
    {
        private EmaraMap_DataSettings(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showDataRateSettings(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.DataSettings"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: EmaraMap.DataSettings.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : EmaraMap.DataSettings.Default()"); 
            }

            return;
        }
        
        /**
         * Handles the OK fired when CheckUpdateMap.Ready pops back here; the flow then continues
         * to LocationConsent.
         */
        protected void OK(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.DataSettings"); 
            }

            context.getState().Exit(context);
             
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: EmaraMap.DataSettings.OK()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : EmaraMap.DataSettings.OK()"); 
            }

            context.setState(EmaraMap.LocationConsent);
            context.getState().Entry(context);

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.DataSettings"); 
            }

            // Branches are tried in order, and the first five test specific result codes. Example:
            // RESULT_OK with isShowSplashScreen false, isShowGoogleSetup false and
            // isTosShownDuringSetup true reaches the fifth branch and enters TermsOfService. A
            // result that is none of RESULT_CANCELED, RESULT_OK and RESULT_FIRST_USER skips to the
            // system-update checks.
            if ((requestCode == SetupFSM.DATASWITCH_DATA_SETTINGS) && (resultCode == Activity.RESULT_CANCELED))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                // A canceled settings screen returns to StartHome, whose Entry decides again
                // whether to show the welcome layout.
                context.setState(SetupMap.StartHome);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.DATASWITCH_DATA_SETTINGS) && (resultCode == Activity.RESULT_OK) && (ctxt.isShowSplashScreen() == true))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(EmaraMap.SplashScreen);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.DATASWITCH_DATA_SETTINGS) && (resultCode == Activity.RESULT_FIRST_USER))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                // RESULT_FIRST_USER, the platform's first app-defined result code, selects the
                // skip path; it is not RESULT_OK, so the later OK-only branches could not catch
                // it.
                context.setState(EmaraMap.SkipSetup);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.DATASWITCH_DATA_SETTINGS) && (resultCode == Activity.RESULT_OK) && (ctxt.isShowGoogleSetup() == true))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(EmaraMap.GoogleSetup);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.DATASWITCH_DATA_SETTINGS) && (resultCode == Activity.RESULT_OK) && (ctxt.isTosShownDuringSetup() == true))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(EmaraMap.TermsOfService);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.DATASWITCH_DATA_SETTINGS) && (!ctxt.isSystemUpdateCase(activity)))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(EmaraMap.LocationConsent);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.DATASWITCH_DATA_SETTINGS) && (ctxt.isSystemUpdateCase(activity)) == true)
            {
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                // DataSettings is not exited. It stays beneath CheckUpdateMap.Ready and receives
                // the OK that follows the update check.
                context.pushState(CheckUpdateMap.Ready);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Entry of the EmaraMap flow. As in CoreMap.Start, any transition here without its own handler
     * reaches Finish through Default.
     */
    private final static class EmaraMap_Start
        extends EmaraMap_Default
    {
        private EmaraMap_Start(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            // The initial-setup flag is set before onNext is called with the controller activity.
            ctxt.setExtraIsInitialSetupFlow(true);
            ctxt.onNext(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.Start"); 
            }

            context.getState().Exit(context);
             
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: EmaraMap.Start.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : EmaraMap.Start.Default()"); 
            }

            context.setState(EmaraMap.Finish);
            context.getState().Entry(context);

            return;
        }
        
        protected void OnNext(SetupFSMContext context, Activity activity)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : EmaraMap.Start"); 
            }

            // A disabled setup home ends the flow at once; otherwise every activity continues to
            // DataSettings.
            if (SetupUtility.isSetupHomeDisabled(activity) == true)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.Start.OnNext(Activity activity)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.Start.OnNext(Activity activity)"); 
                }

                context.setState(EmaraMap.Finish);
                context.getState().Entry(context);
            }
            else
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: EmaraMap.Start.OnNext(Activity activity)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : EmaraMap.Start.OnNext(Activity activity)"); 
                }

                context.setState(EmaraMap.DataSettings);
                context.getState().Entry(context);
            }

            return;
        }
        
    }

    /**
     * Single-state group, id 30, pushed over SetupMap.Ready when a TosActivity starts.
     */
    abstract static class TosMap
    {
        final private static TosMap_Default Default = new TosMap_Default("TosMap.Default", -1);
        
        final public static TosMap_Ready Ready = new TosMap_Ready("TosMap.Ready", 30);
    }

    protected static class TosMap_Default
        extends SetupFSMState
    {
        protected TosMap_Default(String name, int id)
        {
            super(name, id);
        }
    }

    /**
     * Waits for the terms activity to report back, with no Entry action. Each of its three
     * handlers exits, pops to the state beneath and fires Done there.
     */
    private final static class TosMap_Ready
        extends TosMap_Default
    {
        private TosMap_Ready(String name, int id)
        {
            super(name, id);
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : TosMap.Ready"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: TosMap.Ready.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : TosMap.Ready.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : TosMap.Ready"); 
            }

            // Only ADD_SINGLE_ACCOUNT_DONE ends this state; other request codes are ignored by the
            // logging Default.
            if (requestCode == SetupFSM.ADD_SINGLE_ACCOUNT_DONE)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: TosMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : TosMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                // popState restores SetupMap.Ready, and Done then drops its controller activity.
                context.popState();
                context.Done();
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
        protected void OnBack(SetupFSMContext context, Activity activity)
        {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : TosMap.Ready"); 
            }

            context.getState().Exit(context);
            // Cleared so that the owner's calls below cannot drive a transition before the pop.
            context.clearState();
                
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: TosMap.Ready.OnBack(Activity activity)"); 
            }

            try
            {
                // The result is set on the activity before it is finished. The pop in finally runs
                // even if either call throws, but Done is skipped in that case.
                ctxt.setResult(activity, SetupFSM.RESULT_BACK_KEY);
                ctxt.activityFinish(activity);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : TosMap.Ready.OnBack(Activity activity)"); 
                }
                    
                context.popState();
            }

            context.Done();

            return;
        }
        
        protected void OnFinish(SetupFSMContext context, Activity activity)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : TosMap.Ready"); 
            }

            context.getState().Exit(context);
             
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: TosMap.Ready.OnFinish(Activity activity)"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : TosMap.Ready.OnFinish(Activity activity)"); 
            }

            // No owner action here: OnFinish just exits, pops and fires Done.
            context.popState();
            context.Done();

            return;
        }
        
    }

    /**
     * Single-state group, id 31, pushed over SetupMap.Ready when a CreateBlurAccountActivity
     * starts.
     */
    abstract static class CreateBackgroundBlurAccountMap
    {
        final private static CreateBackgroundBlurAccountMap_Default Default = new CreateBackgroundBlurAccountMap_Default("CreateBackgroundBlurAccountMap.Default", -1);
        
        final public static CreateBackgroundBlurAccountMap_Ready Ready = new CreateBackgroundBlurAccountMap_Ready("CreateBackgroundBlurAccountMap.Ready", 31);
    }

    protected static class CreateBackgroundBlurAccountMap_Default
        extends SetupFSMState
    {
        protected CreateBackgroundBlurAccountMap_Default(String name, int id)
        {
            super(name, id);
        }
    }

    /**
     * No Entry action; any activity result or OnFinish ends it.
     */
    private final static class CreateBackgroundBlurAccountMap_Ready
        extends CreateBackgroundBlurAccountMap_Default
    {
        private CreateBackgroundBlurAccountMap_Ready(String name, int id)
        {
            super(name, id);
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CreateBackgroundBlurAccountMap.Ready"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CreateBackgroundBlurAccountMap.Ready.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : CreateBackgroundBlurAccountMap.Ready.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CreateBackgroundBlurAccountMap.Ready"); 
            }

            // requestCode and resultCode are not inspected: every activity result pops back to
            // SetupMap.Ready and fires Done.
            context.getState().Exit(context);
             
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CreateBackgroundBlurAccountMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : CreateBackgroundBlurAccountMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
            }

            context.popState();
            context.Done();

            return;
        }
        
        protected void OnFinish(SetupFSMContext context, Activity activity)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CreateBackgroundBlurAccountMap.Ready"); 
            }

            context.getState().Exit(context);
             
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CreateBackgroundBlurAccountMap.Ready.OnFinish(Activity activity)"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : CreateBackgroundBlurAccountMap.Ready.OnFinish(Activity activity)"); 
            }

            context.popState();
            context.Done();

            return;
        }
        
    }

    /**
     * Single-state group, id 32, pushed rather than set over a flow state when the owner reports a
     * system-update case.
     */
    abstract static class CheckUpdateMap
    {
        final private static CheckUpdateMap_Default Default = new CheckUpdateMap_Default("CheckUpdateMap.Default", -1);
        
        final public static CheckUpdateMap_Ready Ready = new CheckUpdateMap_Ready("CheckUpdateMap.Ready", 32);
    }

    protected static class CheckUpdateMap_Default
        extends SetupFSMState
    {
        protected CheckUpdateMap_Default(String name, int id)
        {
            super(name, id);
        }
    }

    /**
     * Shows the update check on entry. On the CHECK_UPDATE result it pops back to the suspended
     * state and fires OK on it.
     */
    private final static class CheckUpdateMap_Ready
        extends CheckUpdateMap_Default
    {
        private CheckUpdateMap_Ready(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            // Runs on every push, so each suspended flow state gets its own update check.
            ctxt.showCheckUpdate(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CheckUpdateMap.Ready"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: CheckUpdateMap.Ready.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : CheckUpdateMap.Ready.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : CheckUpdateMap.Ready"); 
            }

            // Other request codes are ignored, so the suspended state stays covered until
            // CHECK_UPDATE arrives.
            if (requestCode == SetupFSM.CHECK_UPDATE)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: CheckUpdateMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : CheckUpdateMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                // Example: when pushed over CoreMap.GoogleSetup, the pop makes GoogleSetup current
                // and OK sends it to CoreMap.Congrats; when pushed over EmaraMap.DataSettings, OK
                // leads to EmaraMap.LocationConsent. resultCode is not used.
                context.popState();
                context.OK();
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Singletons for the Ready2GoMap flow, with ids 33 to 38. Start chooses between the backup
     * screens, account setup and Congrats.
     */
    abstract static class Ready2GoMap
    {
        final private static Ready2GoMap_Default Default = new Ready2GoMap_Default("Ready2GoMap.Default", -1);
        
        final public static Ready2GoMap_Finish Finish = new Ready2GoMap_Finish("Ready2GoMap.Finish", 38);
        final public static Ready2GoMap_Congrats Congrats = new Ready2GoMap_Congrats("Ready2GoMap.Congrats", 37);
        final public static Ready2GoMap_GoogleBackup GoogleBackup = new Ready2GoMap_GoogleBackup("Ready2GoMap.GoogleBackup", 36);
        final public static Ready2GoMap_MultipleGoogleBackup MultipleGoogleBackup = new Ready2GoMap_MultipleGoogleBackup("Ready2GoMap.MultipleGoogleBackup", 35);
        final public static Ready2GoMap_GoogleSetup GoogleSetup = new Ready2GoMap_GoogleSetup("Ready2GoMap.GoogleSetup", 34);
        final public static Ready2GoMap_Start Start = new Ready2GoMap_Start("Ready2GoMap.Start", 33);
    }

    protected static class Ready2GoMap_Default
        extends SetupFSMState
    {
        protected Ready2GoMap_Default(String name, int id)
        {
            super(name, id);
        }
    }

    /**
     * Final Ready2GoMap state, reached from Start or Congrats.
     */
    private final static class Ready2GoMap_Finish
        extends Ready2GoMap_Default
    {
        private Ready2GoMap_Finish(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.onFinish(ctxt.getControllerActivity());

            return;
        }
        
        /**
         * Logs only, so every transition other than OnFinish is ignored here.
         */
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : Ready2GoMap.Finish"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: Ready2GoMap.Finish.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : Ready2GoMap.Finish.Default()"); 
            }

            return;
        }
        
        /**
         * Same teardown as CoreMap.Finish: pop back to SetupMap.Ready and fire Done there.
         */
        protected void OnFinish(SetupFSMContext context, Activity activity)
        {
            SetupFSM ctxt = context.getOwner();

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : Ready2GoMap.Finish"); 
            }

            context.getState().Exit(context);
            context.clearState();
                
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: Ready2GoMap.Finish.OnFinish(Activity activity)"); 
            }

            try
            {
                ctxt.activityFinish(activity);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : Ready2GoMap.Finish.OnFinish(Activity activity)"); 
                }
                    
                context.popState();
            }

            context.Done();

            return;
        }
        
    }

    /**
     * Congratulations state of the Ready2GoMap flow, reached from Start, GoogleBackup,
     * MultipleGoogleBackup and GoogleSetup.
     */
    private final static class Ready2GoMap_Congrats
        extends Ready2GoMap_Default
    {
        private Ready2GoMap_Congrats(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            // The chooser is disallowed on entry and allowed again only by the CONGRATS result.
            ctxt.setChooserAllowed(false);
            ctxt.showCongrats(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : Ready2GoMap.Congrats"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: Ready2GoMap.Congrats.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : Ready2GoMap.Congrats.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : Ready2GoMap.Congrats"); 
            }

            // Any CONGRATS result, canceled or not, allows the chooser again and finishes.
            if (requestCode == SetupFSM.CONGRATS)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: Ready2GoMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.clearState();

                try
                {
                    ctxt.setChooserAllowed(true);
                }
                finally
                {
                    if (context.getDebugFlag() == true)
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : Ready2GoMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                    }

                    context.setState(Ready2GoMap.Finish);
                    context.getState().Entry(context);
                }
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Backup step, entered from Start when exactly one account is present and none was created
     * during setup.
     */
    private final static class Ready2GoMap_GoogleBackup
        extends Ready2GoMap_Default
    {
        private Ready2GoMap_GoogleBackup(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showGoogleBackup(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : Ready2GoMap.GoogleBackup"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: Ready2GoMap.GoogleBackup.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : Ready2GoMap.GoogleBackup.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : Ready2GoMap.GoogleBackup"); 
            }

            // Only RESULT_OK moves on. A canceled or other result falls to the logging Default,
            // and the state stays GoogleBackup without running Entry again.
            if ((requestCode == SetupFSM.GOOGLE_BACKUP) && (resultCode == Activity.RESULT_OK))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: Ready2GoMap.GoogleBackup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : Ready2GoMap.GoogleBackup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(Ready2GoMap.Congrats);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Backup step, entered from Start when more than one account is present and none was created
     * during setup.
     */
    private final static class Ready2GoMap_MultipleGoogleBackup
        extends Ready2GoMap_Default
    {
        private Ready2GoMap_MultipleGoogleBackup(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showMultipleGoogleBackup(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : Ready2GoMap.MultipleGoogleBackup"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: Ready2GoMap.MultipleGoogleBackup.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : Ready2GoMap.MultipleGoogleBackup.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : Ready2GoMap.MultipleGoogleBackup"); 
            }

            // Any MULTI_GOOGLE_BACKUP result, including cancel, continues to Congrats.
            if (requestCode == SetupFSM.MULTI_GOOGLE_BACKUP)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: Ready2GoMap.MultipleGoogleBackup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : Ready2GoMap.MultipleGoogleBackup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(Ready2GoMap.Congrats);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Account-setup step of the Ready2GoMap flow, entered from Start when setup is shown and the
     * flow is not yet complete.
     */
    private final static class Ready2GoMap_GoogleSetup
        extends Ready2GoMap_Default
    {
        private Ready2GoMap_GoogleSetup(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.showGoogleSetup(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : Ready2GoMap.GoogleSetup"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: Ready2GoMap.GoogleSetup.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : Ready2GoMap.GoogleSetup.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : Ready2GoMap.GoogleSetup"); 
            }

            // A canceled login re-enters this same state: Exit and then Entry run again, so the
            // owner's showGoogleSetup is called once more.
            if ((requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST) && (resultCode == Activity.RESULT_CANCELED))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: Ready2GoMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : Ready2GoMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(Ready2GoMap.GoogleSetup);
                context.getState().Entry(context);
            }
            else if ((requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST))
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: Ready2GoMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : Ready2GoMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                // Any other login result continues to Congrats.
                context.setState(Ready2GoMap.Congrats);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Entry of the Ready2GoMap flow. As in CoreMap.Start, transitions without their own handler
     * reach Finish through Default.
     */
    private final static class Ready2GoMap_Start
        extends Ready2GoMap_Default
    {
        private Ready2GoMap_Start(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.setExtraIsInitialSetupFlow(true);
            ctxt.onNext(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : Ready2GoMap.Start"); 
            }

            context.getState().Exit(context);
             
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: Ready2GoMap.Start.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : Ready2GoMap.Start.Default()"); 
            }

            context.setState(Ready2GoMap.Finish);
            context.getState().Entry(context);

            return;
        }
        
        /**
         * Handles the OK fired when the pushed CheckUpdateMap.Ready pops back to Start; the flow
         * then continues to Congrats.
         */
        protected void OK(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : Ready2GoMap.Start"); 
            }

            context.getState().Exit(context);
             
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: Ready2GoMap.Start.OK()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : Ready2GoMap.Start.OK()"); 
            }

            context.setState(Ready2GoMap.Congrats);
            context.getState().Entry(context);

            return;
        }
        
        protected void OnNext(SetupFSMContext context, Activity activity)
        {
            SetupFSMContext rval = context;
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : Ready2GoMap.Start"); 
            }

            // Branches run in order: setup home disabled; then, outside a system-update case, one
            // account, several accounts, account setup and a completed flow; then the update push.
            if (SetupUtility.isSetupHomeDisabled(activity) == true)
            {
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: Ready2GoMap.Start.OnNext(Activity activity)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : Ready2GoMap.Start.OnNext(Activity activity)"); 
                }

                rval.setState(Ready2GoMap.Finish);
                rval.getState().Entry(rval);
            }
            else if ((!ctxt.isSystemUpdateCase(activity)) && (ctxt.numGoogleAccountPresent(activity) == 1) && (!ctxt.isGoogleAccountCreated()))
            {
                // numGoogleAccountPresent is compared with 1 here and with more than 1 below. Zero
                // accounts, or an account already created, fall through to the later tests.
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: Ready2GoMap.Start.OnNext(Activity activity)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : Ready2GoMap.Start.OnNext(Activity activity)"); 
                }

                rval.setState(Ready2GoMap.GoogleBackup);
                rval.getState().Entry(rval);
            }
            else if ((!ctxt.isSystemUpdateCase(activity)) && (ctxt.numGoogleAccountPresent(activity) > 1) && (!ctxt.isGoogleAccountCreated()))
            {
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: Ready2GoMap.Start.OnNext(Activity activity)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : Ready2GoMap.Start.OnNext(Activity activity)"); 
                }

                rval.setState(Ready2GoMap.MultipleGoogleBackup);
                rval.getState().Entry(rval);
            }
            else if ((!ctxt.isSystemUpdateCase(activity)) && (ctxt.isShowGoogleSetup() == true) && (!ctxt.isReady2GoComplete(activity)))
            {
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: Ready2GoMap.Start.OnNext(Activity activity)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : Ready2GoMap.Start.OnNext(Activity activity)"); 
                }

                rval.setState(Ready2GoMap.GoogleSetup);
                rval.getState().Entry(rval);
            }
            else if ((!ctxt.isSystemUpdateCase(activity)) && (ctxt.isReady2GoComplete(activity)))
            {
                rval.getState().Exit(rval);
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: Ready2GoMap.Start.OnNext(Activity activity)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : Ready2GoMap.Start.OnNext(Activity activity)"); 
                }

                rval.setState(Ready2GoMap.Congrats);
                rval.getState().Entry(rval);
            }
            else if (ctxt.isSystemUpdateCase(activity) == true)
            {
                 
                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "ENTER TRANSITION: Ready2GoMap.Start.OnNext(Activity activity)"); 
                }

                if (rval.getDebugFlag() == true)
                {
                    rval.getDebugStream().println(
                        "EXIT TRANSITION : Ready2GoMap.Start.OnNext(Activity activity)"); 
                }

                rval.pushState(CheckUpdateMap.Ready);
                rval.getState().Entry(rval);
            }
            else
            {
                // This branch is reachable. With no system update, no accounts counted,
                // isShowGoogleSetup false and isReady2GoComplete false, every test fails. The base
                // OnNext then calls this state's Default, which exits to Ready2GoMap.Finish.
                super.OnNext(rval, activity);
            }

            return;
        }
        
    }

    /**
     * Flow used when the owner's getBackgroundSetupForQA is true: account creation, then a silent
     * login, then Finish, with ids 39 to 41.
     */
    abstract static class BackgroundSetupForQAMap
    {
        final private static BackgroundSetupForQAMap_Default Default = new BackgroundSetupForQAMap_Default("BackgroundSetupForQAMap.Default", -1);
        
        final public static BackgroundSetupForQAMap_Finish Finish = new BackgroundSetupForQAMap_Finish("BackgroundSetupForQAMap.Finish", 41);
        final public static BackgroundSetupForQAMap_QaSilent QaSilent = new BackgroundSetupForQAMap_QaSilent("BackgroundSetupForQAMap.QaSilent", 40);
        final public static BackgroundSetupForQAMap_CreateBackgroundBlueAccount CreateBackgroundBlueAccount = new BackgroundSetupForQAMap_CreateBackgroundBlueAccount("BackgroundSetupForQAMap.CreateBackgroundBlueAccount", 39);
    }

    protected static class BackgroundSetupForQAMap_Default
        extends SetupFSMState
    {
        protected BackgroundSetupForQAMap_Default(String name, int id)
        {
            super(name, id);
        }
    }

    /**
     * First QA state; its Entry starts background account creation through the owner.
     */
    private final static class BackgroundSetupForQAMap_CreateBackgroundBlueAccount
        extends BackgroundSetupForQAMap_Default
    {
        private BackgroundSetupForQAMap_CreateBackgroundBlueAccount(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.createBackgroundBlurAccount(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : BackgroundSetupForQAMap.CreateBackgroundBlueAccount"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: BackgroundSetupForQAMap.CreateBackgroundBlueAccount.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : BackgroundSetupForQAMap.CreateBackgroundBlueAccount.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : BackgroundSetupForQAMap.CreateBackgroundBlueAccount"); 
            }

            // Only BACKGROUND_BLUR moves on, to QaSilent, whatever its resultCode; other request
            // codes are ignored.
            if (requestCode == SetupFSM.BACKGROUND_BLUR)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: BackgroundSetupForQAMap.CreateBackgroundBlueAccount.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : BackgroundSetupForQAMap.CreateBackgroundBlueAccount.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(BackgroundSetupForQAMap.QaSilent);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Second QA state; its Entry starts the silent login.
     */
    private final static class BackgroundSetupForQAMap_QaSilent
        extends BackgroundSetupForQAMap_Default
    {
        private BackgroundSetupForQAMap_QaSilent(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.startQASilentLogin(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : BackgroundSetupForQAMap.QaSilent"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: BackgroundSetupForQAMap.QaSilent.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : BackgroundSetupForQAMap.QaSilent.Default()"); 
            }

            return;
        }
        
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : BackgroundSetupForQAMap.QaSilent"); 
            }

            // Only SILENT_SETUP_QA moves on, to Finish; other request codes are ignored.
            if (requestCode == SetupFSM.SILENT_SETUP_QA)
            {
                context.getState().Exit(context);
                 
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: BackgroundSetupForQAMap.QaSilent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : BackgroundSetupForQAMap.QaSilent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)"); 
                }

                context.setState(BackgroundSetupForQAMap.Finish);
                context.getState().Entry(context);
            }
            else
            {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }

            return;
        }
        
    }

    /**
     * Final QA state. Its Entry asks the owner to finish, and it waits for OnFinish.
     */
    private final static class BackgroundSetupForQAMap_Finish
        extends BackgroundSetupForQAMap_Default
    {
        private BackgroundSetupForQAMap_Finish(String name, int id)
        {
            super(name, id);
        }
        
        protected void Entry(SetupFSMContext context)
        {
            SetupFSM ctxt = context.getOwner();
            ctxt.onFinish(ctxt.getControllerActivity());

            return;
        }
        
        protected void Default(SetupFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : BackgroundSetupForQAMap.Finish"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: BackgroundSetupForQAMap.Finish.Default()"); 
            }

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : BackgroundSetupForQAMap.Finish.Default()"); 
            }

            return;
        }
        
        /**
         * Same teardown as CoreMap.Finish: pop back to SetupMap.Ready and fire Done there.
         */
        protected void OnFinish(SetupFSMContext context, Activity activity)
        {
            SetupFSM ctxt = context.getOwner();

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : BackgroundSetupForQAMap.Finish"); 
            }

            context.getState().Exit(context);
            context.clearState();
                
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: BackgroundSetupForQAMap.Finish.OnFinish(Activity activity)"); 
            }

            try
            {
                ctxt.activityFinish(activity);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : BackgroundSetupForQAMap.Finish.OnFinish(Activity activity)"); 
                }
                    
                context.popState();
            }

            context.Done();

            return;
        }
        
    }
}
