// Stand-in for ILoadingLayout of the Android-PullToRefresh library
// (com.handmark.pulltorefresh.library): the texts of the pull indicators.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** The "last updated" line shown under the indicator's state text; null or empty hides it. */
    void setLastUpdatedLabel(CharSequence label);
}
