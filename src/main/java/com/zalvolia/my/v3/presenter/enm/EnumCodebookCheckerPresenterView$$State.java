/*
 * Moxy view state for EnumCodebookCheckerPresenterView. Each interface call is wrapped in a
 * ViewCommand, queued through viewCommands, then forwarded to every attached view. The command is
 * queued with beforeApply before the attached-view check, so calls made with no view attached are
 * still kept and can be replayed through apply later. All five commands use
 * AddToEndSingleStrategy, so a new command replaces an earlier queued one of the same kind instead
 * of piling up.
 */
package com.zalvolia.my.v3.presenter.enm;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class EnumCodebookCheckerPresenterView$$State extends MvpViewState<EnumCodebookCheckerPresenterView>
    implements EnumCodebookCheckerPresenterView {

  @Override
  public void onCodebookCheckCompleted() {
    OnCodebookCheckCompletedCommand onCodebookCheckCompletedCommand
        = new OnCodebookCheckCompletedCommand();
    viewCommands.beforeApply(onCodebookCheckCompletedCommand);

    // Returning here skips afterApply, but the command queued above stays available for views
    // attached later.
    if (hasNotView()) return;

    for (EnumCodebookCheckerPresenterView view : views) {
      view.onCodebookCheckCompleted();
    }

    viewCommands.afterApply(onCodebookCheckCompletedCommand);
  }

  @Override
  public void showStatusCheckProgress() {
    ShowStatusCheckProgressCommand showStatusCheckProgressCommand
        = new ShowStatusCheckProgressCommand();
    viewCommands.beforeApply(showStatusCheckProgressCommand);

    if (hasNotView()) return;

    for (EnumCodebookCheckerPresenterView view : views) {
      view.showStatusCheckProgress();
    }

    viewCommands.afterApply(showStatusCheckProgressCommand);
  }

  @Override
  public void hideStatusCheckProgress() {
    HideStatusCheckProgressCommand hideStatusCheckProgressCommand
        = new HideStatusCheckProgressCommand();
    viewCommands.beforeApply(hideStatusCheckProgressCommand);

    if (hasNotView()) return;

    for (EnumCodebookCheckerPresenterView view : views) {
      view.hideStatusCheckProgress();
    }

    viewCommands.afterApply(hideStatusCheckProgressCommand);
  }

  @Override
  public void onCodebookCheckFailed(Throwable error) {
    // The error is held in the command so that a view attached later receives the same Throwable.
    OnCodebookCheckFailedCommand onCodebookCheckFailedCommand
        = new OnCodebookCheckFailedCommand(error);
    viewCommands.beforeApply(onCodebookCheckFailedCommand);

    if (hasNotView()) return;

    for (EnumCodebookCheckerPresenterView view : views) {
      view.onCodebookCheckFailed(error);
    }

    viewCommands.afterApply(onCodebookCheckFailedCommand);
  }

  @Override
  public void onNeedForceRecycle() {
    OnNeedForceRecycleCommand onNeedForceRecycleCommand
        = new OnNeedForceRecycleCommand();
    viewCommands.beforeApply(onNeedForceRecycleCommand);

    if (hasNotView()) return;

    for (EnumCodebookCheckerPresenterView view : views) {
      view.onNeedForceRecycle();
    }

    viewCommands.afterApply(onNeedForceRecycleCommand);
  }

  /**
   * Each command forwards to the matching view method when replayed, and its tag string equals
   * that method's name.
   */
  public class OnCodebookCheckCompletedCommand extends ViewCommand<EnumCodebookCheckerPresenterView> {
    OnCodebookCheckCompletedCommand() {
      super("onCodebookCheckCompleted", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(EnumCodebookCheckerPresenterView view) {
      view.onCodebookCheckCompleted();
    }
  }

  public class ShowStatusCheckProgressCommand extends ViewCommand<EnumCodebookCheckerPresenterView> {
    ShowStatusCheckProgressCommand() {
      super("showStatusCheckProgress", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(EnumCodebookCheckerPresenterView view) {
      view.showStatusCheckProgress();
    }
  }

  public class HideStatusCheckProgressCommand extends ViewCommand<EnumCodebookCheckerPresenterView> {
    HideStatusCheckProgressCommand() {
      super("hideStatusCheckProgress", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(EnumCodebookCheckerPresenterView view) {
      view.hideStatusCheckProgress();
    }
  }

  public class OnCodebookCheckFailedCommand extends ViewCommand<EnumCodebookCheckerPresenterView> {
    public final Throwable t;

    OnCodebookCheckFailedCommand(Throwable t) {
      super("onCodebookCheckFailed", AddToEndSingleStrategy.class);
      this.t = t;
    }

    @Override
    public void apply(EnumCodebookCheckerPresenterView view) {
      view.onCodebookCheckFailed(t);
    }
  }

  public class OnNeedForceRecycleCommand extends ViewCommand<EnumCodebookCheckerPresenterView> {
    OnNeedForceRecycleCommand() {
      super("onNeedForceRecycle", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(EnumCodebookCheckerPresenterView view) {
      view.onNeedForceRecycle();
    }
  }
}
