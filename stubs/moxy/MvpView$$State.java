// Stand-in for moxy.MvpView$$State, the view state moxy's annotation processor generates for the
// bare MvpView interface (moxy 2.2.2 does not ship it). MvpView declares no methods, so the state
// has no commands: it only tracks the attached views through MvpViewState.
package moxy;

import moxy.viewstate.MvpViewState;

public class MvpView$$State extends MvpViewState<MvpView> implements MvpView {
}
