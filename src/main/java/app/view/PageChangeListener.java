/*
 * Declares five abstract callbacks, for page load, clear, scroll state, scroll progress and
 * selection, so every implementer must supply all five.
 */
package app.view;

public interface PageChangeListener {
    void onPageLoaded();

    void onPageCleared();

    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
