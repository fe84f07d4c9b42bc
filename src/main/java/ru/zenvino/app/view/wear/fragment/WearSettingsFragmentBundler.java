/*
 * Creates WearSettingsFragment instances and handles their argument and state bundles, none of
 * which carry any keys: the Builder attaches an empty argument Bundle, saveState hands back the
 * given bundle or a new empty one, and restoreState and Parser.into leave the fragment unchanged.
 * Parser.isNull only reports whether the wrapped bundle is null.
 */
package ru.zenvino.app.view.wear.fragment;

import android.os.Bundle;

public class WearSettingsFragmentBundler {

  public static final String TAG = "WearSettingsFragmentBundler";

  public static Builder build() {
    return new Builder();
  }

  public static Parser parse(Bundle bundle) {
    return new Parser(bundle);
  }

  public static Bundle saveState(WearSettingsFragment receiver, Bundle bundle) {
    if(bundle == null) {
      bundle = new Bundle();
    }
      return bundle;
  }

  public static void restoreState(WearSettingsFragment receiver, Bundle bundle) {
  }

  public static class Parser {
    private Bundle bundle;

    private Parser(Bundle bundle) {
      this.bundle = bundle;
    }

    public void into(WearSettingsFragment receiver) {
    }

    public boolean isNull() {
      return this.bundle == null;
    }
  }

  public interface Keys {}

  public static class Builder {
    private Builder() {
    }

    public Bundle bundle() {
      Bundle bundle = new Bundle();
      return bundle;
    }

    public WearSettingsFragment create() {
      WearSettingsFragment fragment = new WearSettingsFragment();
      fragment.setArguments(bundle());
      return fragment;
    }
  }
}
