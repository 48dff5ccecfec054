// Stands in for zxinglibrary 2.x (com.yzq.zxinglibrary.common.Constant), which is not served: the
// Intent extra keys of the scanner.
package com.yzq.zxinglibrary.common;

public class Constant {
    public static final String CODED_CONTENT = "codedContent";
    public static final String INTENT_ZXING_CONFIG = "zxingConfig";
}
