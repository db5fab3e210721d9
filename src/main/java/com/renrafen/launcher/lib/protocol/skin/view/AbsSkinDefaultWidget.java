/*
 * Reports "default" as the basis type of default skin widgets and sets their size bounds in
 * lattice cells: at least 4 wide and 2 high, and at most the whole grid.
 */
package com.renrafen.launcher.lib.protocol.skin.view;

import android.content.Context;

import com.renrafen.launcher.lib.protocol.skin.view.abs.AbsSkinBaseView;

public abstract class AbsSkinDefaultWidget extends AbsSkinBaseView {

    public AbsSkinDefaultWidget(Context context, Context launcherContext) {
        super(context, launcherContext);
    }

    @Override
    public String getBasisType() {
        return "default";
    }

    @Override
    public int getMinWidthLattice(int allWidthLattice) {
        return 4;
    }

    @Override
    public int getMaxWidthLattice(int allWidthLattice) {
        return allWidthLattice;
    }

    @Override
    public int getMinHeightLattice(int allHeightLattice) {
        return 2;
    }

    @Override
    public int getMaxHeightLattice(int allHeightLattice) {
        return allHeightLattice;
    }
}
