// Stand-in for MagicIndicator 1.x (JitPack only): only what the app calls.
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows and forwards the pager's events to. */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
