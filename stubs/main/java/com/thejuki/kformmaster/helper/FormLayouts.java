// Stand-in for the KFormMaster form library, which no registry here serves: only the members this app calls.
package com.thejuki.kformmaster.helper;

/**
 * How the form rows are laid out. The rows are built in code, so this holds the spacing and the
 * title size that every row uses.
 */
public class FormLayouts {

    private static final int ROW_PADDING_DP = 12;
    private static final float TITLE_TEXT_SIZE_SP = 14f;

    /**
     * Holds no row layout ids, unlike KFormMaster's FormLayouts.
     */
    public FormLayouts() {
    }

    /** The padding around each row, in dp. */
    public int getRowPaddingDp() {
        return ROW_PADDING_DP;
    }

    /** The text size of the titles, in sp. */
    public float getTitleTextSizeSp() {
        return TITLE_TEXT_SIZE_SP;
    }
}
