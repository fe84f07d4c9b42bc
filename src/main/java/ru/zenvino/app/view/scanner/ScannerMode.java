package ru.zenvino.app.view.scanner;

/**
 * Which in-app camera view the scanner uses; None means the generic layout.
 */
enum ScannerMode {


    //region ENUM

    ZBar(0),
    ZXing(1),
    None(2);

    //endregion ENUM



    // region FIELDS & PROPERTIES

    private final int type;

    public int getType() {
        return type;
    }

    // endregion FIELDS & PROPERTIES



    // region CONSTRUCTORS

    ScannerMode(int type) {
        this.type = type;
    }

    // endregion CONSTRUCTORS



    // region STATIC HELPERS

    public static ScannerMode valueOf(int value){
        for(ScannerMode SCANNER_TYPE : values()) {
            if( SCANNER_TYPE.type == value )
                return SCANNER_TYPE;
        }

        return ZBar;
    }

    // endregion STATIC HELPERS
}
