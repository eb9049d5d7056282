package resolution;

import android.util.Size;

/** A bound size and the fallback rule used when no resolution matches it. */
public final class ResolutionRule {
  /** No bound: the highest resolution available, no fallback. */
  public static final ResolutionRule DEFAULT = new ResolutionRule(null, 0);

  public final Size boundSize;
  public final int fallbackRule;

  public ResolutionRule(Size boundSize, int fallbackRule) {
    this.boundSize = boundSize;
    this.fallbackRule = fallbackRule;
  }
}
