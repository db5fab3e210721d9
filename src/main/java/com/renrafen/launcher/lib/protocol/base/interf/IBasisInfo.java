package com.renrafen.launcher.lib.protocol.base.interf;

/**
 * Type and size range (in lattice cells) a module view tells the launcher.
 */
public interface IBasisInfo {
    String getBasisType();

    int getMinWidthLattice(int allWidthLattice);

    int getMaxWidthLattice(int allWidthLattice);

    int getMinHeightLattice(int allHeightLattice);

    int getMaxHeightLattice(int allHeightLattice);
}
