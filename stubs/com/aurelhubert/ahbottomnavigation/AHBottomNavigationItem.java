// Stand-in for AHBottomNavigation's AHBottomNavigationItem: one tab, from string, drawable and colour resources.
package com.aurelhubert.ahbottomnavigation;

public class AHBottomNavigationItem {
    final int titleRes;
    final int drawableRes;

    public AHBottomNavigationItem(int titleRes, int drawableRes, int colorRes) {
        this.titleRes = titleRes;
        this.drawableRes = drawableRes;
    }
}
